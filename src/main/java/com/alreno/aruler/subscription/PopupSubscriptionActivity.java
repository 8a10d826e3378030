/*
 * Sets up a subscription popup that always shows the feature list and closes itself once
 * subscribing is done. Callers build its launch Intent through the shared FACTORY, which puts the
 * source and a feature-list flag into the extras.
 */
package com.alreno.aruler.subscription;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import util.Preconditions;

public class PopupSubscriptionActivity extends SingleSubscriptionActivity {
    public static final IntentFactory FACTORY = new IntentFactory(null);

    @Override
    public boolean shouldShowFeatureList() {
        return true;
    }

    @Override
    public void onSubscriptionDone() {
        // Only closes this screen, so control goes back to whichever activity opened the popup.
        finish();
    }

    public static final class IntentFactory {

        private IntentFactory() {
        }

        public final Intent createIntent(Activity activity, String source, boolean paywallConfig) {
            // Both checks run before the Bundle is built, so a null activity or source fails
            // early.
            Preconditions.checkNotNullParameter(activity, "activity");
            Preconditions.checkNotNullParameter(source, "source");
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SOURCE", source);
            bundle.putBoolean("KEY_SHOW_SUBSCRIPTION_FEATURE_LIST", true);
            return new Intent(activity, PopupSubscriptionActivity.class).putExtras(bundle);
        }

        public IntentFactory(androidx.databinding.a_2 marker) {
            this();
        }
    }

}
