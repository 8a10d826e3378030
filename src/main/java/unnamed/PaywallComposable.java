/*
 * Composable body for the paywall. Given a composer and a changed mask, it either emits themed
 * content wrapping PaywallContent with the stored view model and presentation mode, or skips the
 * group.
 */
package unnamed;

import com.alreno.aruler.presentation.paywall.PaywallActivity;

public final class PaywallComposable implements BinaryFunction {
    public final PaywallActivity.PresentationMode callback;
    public final TwoSubscriptionsPaywallViewModel state;

    public PaywallComposable(TwoSubscriptionsPaywallViewModel state, PaywallActivity.PresentationMode presentationMode) {
        this.state = state;
        this.callback = presentationMode;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerHandle composer = (ComposerHandle) obj;
        int intValue = (Integer) obj2;
        // The second argument is false only when the mask's low two bits equal 2. For example,
        // mask 6 gives 6 & 3 = 2 and lets the composer skip, while masks 0 and 3 run the body.
        if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
            TwoSubscriptionsPaywallViewModel state = this.state;
            PaywallActivity.PresentationMode callback = this.callback;
            ThemeWrapper.show(state, ComposableLambdas.create(1759021243, new PaywallContent(state, callback), composer), composer, 48);
        } else {
            // Skipping leaves the previously emitted group in place.
            composer.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }
}
