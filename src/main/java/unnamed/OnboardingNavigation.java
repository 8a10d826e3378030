package unnamed;

import android.content.Intent;

import com.alreno.aruler.presentation.onboarding.AnyOnboardingActivity;
import com.alreno.aruler.presentation.paywall.PaywallActivity;
import com.alreno.aruler.start_screen.LoadingActivity;
import com.alreno.aruler.subscription.special.StartSpecialOfferActivity;

import kotlin.jvm.functions.Function0;

/**
 * Leaves onboarding for the next screen. The onboarding activity is finished in both branches.
 */
public final class OnboardingNavigation implements Function0 {
    public OnboardingNavigation(AnyOnboardingActivity anyOnboardingActivity, boolean showOffer) {
        this.shouldShowOffer = showOffer;
        this.activity = anyOnboardingActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = AnyOnboardingActivity.STABILITY;
        boolean showOffer = this.shouldShowOffer;
        AnyOnboardingActivity anyOnboardingActivity = this.activity;
        // With an offer, eligible users see the special offer and others see the paywall with
        // source "APP_START" in EXIT mode. Without an offer, the loading screen's navigator picks
        // the screen.
        if (showOffer) {
            Intent createIntent;
            if (new SpecialOfferEligibility(anyOnboardingActivity).isEligible()) {
                int offerStability = StartSpecialOfferActivity.STABILITY;
                createIntent = StartSpecialOfferActivity.intentFactory.createIntent(anyOnboardingActivity);
            } else {
                int paywallStability = PaywallActivity.STABILITY;
                createIntent = PaywallActivity.paywallLauncher.createIntent(anyOnboardingActivity, "APP_START", PaywallActivity.PresentationMode.EXIT);
            }
            anyOnboardingActivity.startActivity(createIntent);
        } else {
            int i2 = LoadingActivity.INITIAL_STATE;
            LoadingActivity.navigator.openNextScreen(anyOnboardingActivity);
        }
        // Finishing after starting the next screen removes onboarding from the back stack.
        anyOnboardingActivity.finish();
        return UnitValue.INSTANCE;
    }

    public final AnyOnboardingActivity activity;
    public final boolean shouldShowOffer;
}
