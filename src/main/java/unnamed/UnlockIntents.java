package unnamed;

import android.content.Context;
import android.content.Intent;

import com.alreno.aruler.presentation.paywall.PaywallActivity;

/** Intents that open the paywall to unlock a tool; source names where it was opened from. */
public final class UnlockIntents {
    public static Intent create(Context context, String source) {
        return PaywallActivity.PaywallLauncher.INSTANCE.createIntent(context, source, PaywallActivity.PresentationMode.BACK_NAVIGATION);
    }
}
