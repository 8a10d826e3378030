/*
 * Keeps activities derived from BaseAppCompatActivity in sticky immersive full screen with the
 * display kept on. The flags are applied after creation and again whenever the window regains
 * focus, so the full-screen layout is restored once focus returns.
 */
package com.alreno.aruler.help_activities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

public class FullScreenActivity extends BaseAppCompatActivity {

    public final void enterFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY          );
        // FLAG_KEEP_SCREEN_ON stops the display from sleeping while this window is shown, and
        // FLAG_FULLSCREEN hides the status bar at the window level.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterFullScreen();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            enterFullScreen();
    }
}
