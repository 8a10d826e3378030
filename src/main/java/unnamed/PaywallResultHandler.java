/*
 * Handles the trigger reported by the paywall, given the mode the paywall was shown in and the
 * owning activity. In back-navigation mode the activity just finishes. Otherwise, premium
 * activation moves on to the next screen. A manual exit or a system back either opens the start
 * special offer screen, when the view model reports the offer available, or launches the GDPR
 * consent form in the activity's lifecycle scope.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.alreno.aruler.presentation.paywall.PaywallActivity;
import com.alreno.aruler.start_screen.LoadingActivity;
import com.alreno.aruler.subscription.special.StartSpecialOfferActivity;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class PaywallResultHandler implements OneArgFunction {

    public final PaywallActivity.PresentationMode source;

    public final PaywallActivity owner;

    public PaywallResultHandler(PaywallActivity.PresentationMode presentationMode, PaywallActivity paywallActivity) {
        this.source = presentationMode;
        this.owner = paywallActivity;
    }

    @Override
    public final Object invoke(Object p0) {
        PaywallActivity.PaywallTrigger paywallResult = (PaywallActivity.PaywallTrigger) p0;
        PaywallActivity activity = this.owner;
        PaywallActivity.PresentationMode source = this.source;
        int i = PaywallActivity.DEFAULT_VALUE;
        PaywallActivity.PresentationMode presentationMode = PaywallActivity.PresentationMode.BACK_NAVIGATION;
        // Back-navigation mode finishes without looking at the trigger, so no next screen, offer
        // or consent form opens.
        if (source == presentationMode) {
            activity.finish();
        } else {
            switch (paywallResult) {
                case PREMIUM_ACTIVATION:
                    // The loading screen's navigator is called before finish, so the paywall
                    // leaves the back stack once the next screen is started.
                    LoadingActivity.Navigator.openNextScreen(activity);
                    activity.finish();
                    break;
                case EXIT_REQUEST_MANUAL:
                case SYSTEM_NAVIGATION_BACK:
                    // The view model's value is cast to SpecialOfferAvailability. The offer screen
                    // gets extras naming APP_START as the source and the feature-list show mode,
                    // and then the paywall finishes.
                    if (((SpecialOfferAvailability) activity.viewModel.getValue()).isAvailable()) {
                        Intent intent = new Intent(activity, StartSpecialOfferActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_SOURCE", "APP_START");
                        bundle.putString("KEY_SHOW_MODE", "MODE_FEATURE_LIST");
                        Intent intentWithExtras = intent.putExtras(bundle);
                        activity.startActivity(intentWithExtras);
                        activity.finish();
                        break;
                    } else {
                        GdprConsentFormManager gdprConsentFormManager = activity.gdprConsentFormManager;
                        if (gdprConsentFormManager != null) {
                            ConsentFinishedAction onConsentFormFinished = new ConsentFinishedAction(activity, 0);
                            // The consent form is shown by a coroutine launched in the activity's
                            // lifecycle scope, and ConsentFinishedAction with kind 0 is handed
                            // over for when the form ends. The activity is not finished on this
                            // path.
                            BuildersKt.launch(LifecycleScopes.getScope(activity), null, null, new ShowConsentFormTask(gdprConsentFormManager, activity, onConsentFormFinished, null), 3);
                            break;
                        } else {
                            // gdprConsentFormManager must be set before this handler runs;
                            // otherwise Kotlin's UninitializedPropertyAccessException is thrown.
                            Intrinsics.throwUninitializedPropertyAccessException("gdprConsentFormManager");
                            throw null;
                        }
                    }
                default:
                    // Any other trigger goes to BranchErrors.noBranchMatched and returns null
                    // instead of Unit.
                    BranchErrors.noBranchMatched();
                    return null;
            }
        }
        return Unit.INSTANCE;
    }
}
