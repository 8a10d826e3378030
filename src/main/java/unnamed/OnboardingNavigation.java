/*
 * Callback that ends onboarding. It picks the next screen, starts it from the onboarding activity
 * and then finishes that activity.
 */
package unnamed;

import android.content.Intent;

import com.alreno.aruler.presentation.onboarding.AnyOnboardingActivity;
import com.alreno.aruler.presentation.paywall.PaywallActivity;
import com.alreno.aruler.start_screen.LoadingActivity;
import com.alreno.aruler.subscription.special.StartSpecialOfferActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OnboardingNavigation implements Function0 {
    public OnboardingNavigation(AnyOnboardingActivity anyOnboardingActivity, boolean showOffer) {
        this.shouldShowOffer = showOffer;
        this.activity = anyOnboardingActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        boolean showOffer = this.shouldShowOffer;
        AnyOnboardingActivity anyOnboardingActivity = this.activity;
        // With the offer flag set, the special-offer screen opens when SpecialOfferGate reports
        // eligibility; otherwise the paywall opens with APP_START and PresentationMode.EXIT.
        if (showOffer) {
            Intent createIntent;
            if (new SpecialOfferGate(anyOnboardingActivity).isEligible()) {
                createIntent = StartSpecialOfferActivity.IntentFactory.INSTANCE.createIntent(anyOnboardingActivity);
            } else {
                createIntent = PaywallActivity.paywallLauncher.createIntent(anyOnboardingActivity, "APP_START", PaywallActivity.PresentationMode.EXIT);
            }
            anyOnboardingActivity.startActivity(createIntent);
        } else {
            // Without the offer flag, LoadingActivity's navigator opens the next screen.
            LoadingActivity.Navigator.openNextScreen(anyOnboardingActivity);
        }
        // Finishing in every branch removes onboarding from the back stack, so pressing back does
        // not return to it.
        anyOnboardingActivity.finish();
        return Unit.INSTANCE;
    }

    public final AnyOnboardingActivity activity;
    public final boolean shouldShowOffer;
}
