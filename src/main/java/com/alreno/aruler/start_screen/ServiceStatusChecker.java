/*
 * Runs on the activity's UI handler. Each run checks whether the service exposes a binder. While
 * that is false and the activity's animation time has not passed, it reposts itself every 1000 ms;
 * otherwise it shows the start button wired to proceedWhenReady.
 */
package com.alreno.aruler.start_screen;

import android.util.Log;
import android.view.View;

// Polls the service once a second until it is ready or the animation time has passed.
class ServiceStatusChecker implements Runnable {

    final StartActivity startActivity;
    ServiceStatusChecker(StartActivity startActivity) {
        this.startActivity = startActivity;
    }

    private void retryFromClick(View v) {
        startActivity.proceedWhenReady(startActivity.uiHandler);
    }

    private void retryFromWait(View v) {
        startActivity.proceedWhenReady(startActivity.uiHandler);
    }

    @Override
    public void run() {
        boolean b = startActivity.service.getBinder() != null;

        Log.e("status", Boolean.toString(b));

        // Both branches leave the button alone while the activity is paused.
        if(b) {
            if(startActivity.paused) return;
            startActivity.showStartButton(this::retryFromWait);
        } else {
            // Elapsed time counts from startTime, so when animationDurationMs is 0 the first run,
            // about 1000 ms in, already falls through to the button.
            if(System.currentTimeMillis() - startActivity.startTime < startActivity.animationDurationMs) {
                startActivity.uiHandler.postDelayed(this, 1000);
                return;
            }
            Log.e("stop", "stopping service");
            if(startActivity.paused) return;
            startActivity.showStartButton(this::retryFromClick);
        }
    }
}
