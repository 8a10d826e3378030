/*
 * Startup subscription screen that hides the feature list and, when subscribing is done, moves on
 * to LoadingActivity.
 */
package com.alreno.aruler.subscription;

import android.content.Intent;

import com.alreno.aruler.start_screen.LoadingActivity;

public final class StartSubscriptionActivity extends SingleSubscriptionActivity {
    @Override
    public boolean shouldShowFeatureList() {
        return false;
    }

    @Override
    public void onSubscriptionDone() {
        startActivity(new Intent(StartSubscriptionActivity.this, LoadingActivity.class));
        // Finishing removes this screen from the back stack, so Back cannot return to it.
        finish();
    }
}
