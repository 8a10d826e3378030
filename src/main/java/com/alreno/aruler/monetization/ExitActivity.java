/*
 * Shows a full-screen loading layout and, once it has been visible for a set delay, closes the
 * app's activities. Each onResume starts the countdown and onPause marks the screen as paused. A
 * countdown that ends while paused waits another delay instead of closing anything. onDestroy
 * cancels any pending countdown.
 */
package com.alreno.aruler.monetization;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.alreno.aruler.HelpScreenActivity;
import com.alreno.aruler.R;
import com.alreno.aruler.archive.ArchiveActivity;
import com.alreno.aruler.common.AppConfig;
import com.alreno.aruler.help_activities.FullScreenActivity;

public class ExitActivity extends FullScreenActivity {

    /**
     * The wait in milliseconds, used both for the first countdown after resume and for each
     * recheck while paused.
     */
    public int delay = 2000;
    public int defaultDelay = 2000;
    private boolean paused = false;
    public Boolean enabled = true;
    private long startDelay = defaultDelay;
    private final Handler handler = new Handler();

    // Closes all open activities after the delay; while paused, checks again later.
    private void scheduleFinish(long delayMillis){
        // Clearing earlier posts means a repeated onResume restarts one 2000 ms countdown instead
        // of queuing a second close.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!paused) {
                    // The shared static references are null-checked because those screens may not
                    // exist when the countdown ends.
                    if (ArchiveActivity.instance != null)
                        ArchiveActivity.instance.finishAffinity();
                    if (HelpScreenActivity.instance != null)
                        HelpScreenActivity.instance.finishAffinity();
                    finishAffinity();
                    }
                else
                    scheduleFinish(delay);
            }
        },delayMillis);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.loading_activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(AppConfig.debugLogging) {
            Log.e("TEST", "onPause");
        }
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        scheduleFinish(delay);
        Log.e("TEST","onResume");
    }

    @Override
    protected void onDestroy() {
        // Pending posts are cancelled so the close runnable cannot run after this activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
