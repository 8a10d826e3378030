/*
 * Compose content lambda that emits a paywall footer as a centered vertical column. The column
 * holds a countdown header, price details, a weighted spacer, the subscribe button, the terms text
 * and three legal links. The Compose runtime calls invoke with a composer and change flags, and
 * when the check on those flags fails, the else branch skips the body. Click callbacks are stored
 * in composer slots and rebuilt only when the view model or context they capture changes, so
 * recomposition keeps the same callback objects.
 */
package unnamed;

import android.content.Context;

import androidx.compose.ui.node.e$a;

import kotlin.jvm.functions.Function0;

public final class PaywallFooterContent implements y14 {
    public final PaywallState state;
    public final BlackFridayPaywallViewModel viewModel;
    public final Context context;
    public final Countdown countdown;

    public PaywallFooterContent(PaywallState state, BlackFridayPaywallViewModel viewModel, Context context, Countdown countdown) {
        this.state = state;
        this.viewModel = viewModel;
        this.context = context;
        this.countdown = countdown;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        n02 composer = (n02) composerObject;
        int changed = (Integer) changedObject;
        // The low two bits of changed feed this check: changed 2 passes 0 and false, and changed 3
        // passes 1 and true.
        if (composer.o(changed & 1, (changed & 3) != 2)) {
            ColumnMeasurePolicy measurePolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.top, AlignmentDefaults.Companion.centerHorizontally, composer, 0x30);
            int keyHash = Long.hashCode(composer.k());
            LocalValues locals = composer.m();
            n76.a modifierCompanion = n76.a.a;
            n76 modifier = ComposeCallsKt.applyWrappersGrouped(composer, modifierCompanion);
            NodeOps.instance.getClass();
            e$a constructor = NodeOps.Setters.constructor;
            // When j() returns null, the applier error helper runs, and throw null stops this path
            // if that helper returns.
            if (composer.j() == null) {
                ComposeErrors.invalidApplier();
                throw null;
            }
            composer.z();
            if (composer.f()) {
                composer.B(constructor);
            }
            else {
                composer.n();
            }
            Updaters.set(composer, NodeOps.Setters.setMeasurePolicy, measurePolicy);
            Updaters.set(composer, NodeOps.Setters.setLocalValues, locals);
            Integer keyHashValue = keyHash;
            Updaters.set(composer, NodeOps.Setters.setKeyHash, keyHashValue);
            Updaters.apply(composer, NodeOps.Setters.applyOnReuse);
            Updaters.set(composer, NodeOps.Setters.setModifier, modifier);
            // The header receives the countdown content as a composable lambda created under a
            // fixed numeric key.
            PaywallComponents.header(ComposableLambdaFactory.create(327340905, new CountdownContent(this.countdown), composer), composer, 6);
            Sentinel.spacer(composer, SizeModifiers.height(modifierCompanion, 20.0f));
            n76 priceModifier = ListDefaults.padding(modifierCompanion, 16.0f, 0.0f, 2);
            PaywallState state = this.state;
            BlackFridayScreenKt.PriceDetails(state, priceModifier, composer, 0x30);
            Sentinel.spacer(composer, SizeModifiers.height(modifierCompanion, 24.0f));
            // The weighted spacer takes the remaining column height, so the button, terms and
            // links that follow sit below any free space.
            Sentinel.spacer(composer, new WeightModifier(1.0f, true));
            BlackFridayPaywallViewModel viewModel = this.viewModel;
            // Remembered callbacks are recreated only when their captured value changes
            boolean viewModelChanged = composer.w(viewModel);
            Object subscribeAction = composer.v();
            n02$a$a empty = n02.a.a;
            // Reuses the stored onSubscribeClick reference unless the view model check reports a
            // change or the slot still holds the empty marker; in that case a new reference is
            // built and stored for later passes.
            if (viewModelChanged || subscribeAction == empty) {
                BuyClickAction buyClickAction = new BuyClickAction(0, viewModel, BlackFridayPaywallViewModel.class, "onSubscribeClick", "onSubscribeClick()V", 0);
                composer.p(buyClickAction);
                subscribeAction = buyClickAction;
            }
            BlackFridayScreenKt.SubscribeButton((Function0) (MethodReference) subscribeAction, ListDefaults.padding(modifierCompanion, 16.0f, 0.0f, 2), composer, 0x30);
            Sentinel.spacer(composer, SizeModifiers.height(modifierCompanion, 12.0f));
            // The terms string is formatted with the state's price as its only argument.
            String terms = StringLookup.get(com.alreno.aruler.R.string.black_friday_terms, new Object[]{state.price}, composer);
            yy9 termsStyle = yy9.a(PaywallComponents.textStyle(TextUnits.sp(10), TextUnits.sp(12), PaywallColors.secondaryText, null, 24), 0L, 0L, null, null, 0L, 0L, null, null, BlackFridayScreenKt.termsFontFamily,
                    14680063);
            ox9.b(terms, ListDefaults.padding(modifierCompanion, 16.0f, 0.0f, 2), 0L, null, 0L, null, 0L, null, new AlignValue(3), 0L, 0, false, 0, 0, null, termsStyle,
                    composer, 48, 0, 130044);
            Sentinel.spacer(composer, SizeModifiers.height(modifierCompanion, 8.0f));
            Context context = this.context;
            boolean contextChanged = composer.w(context);
            Object firstLinkAction = composer.v();
            // The first link's callback, built from the context, follows the same reuse rule as
            // the subscribe action.
            if (contextChanged || firstLinkAction == empty) {
                firstLinkAction = new ContextAction(context, 1);
                composer.p(firstLinkAction);
            }
            Function0 firstLink = (Function0) firstLinkAction;
            // Each callback reads its own slot, so the context check runs again here rather than
            // reusing the first result.
            boolean contextChangedAgain = composer.w(context);
            Object secondLinkAction = composer.v();
            if (contextChangedAgain || secondLinkAction == empty) {
                secondLinkAction = new ContextLinkAction(context, 0);
                composer.p(secondLinkAction);
            }
            Function0 secondLink = (Function0) secondLinkAction;
            boolean viewModelChangedAgain = composer.w(viewModel);
            Object restoreAction = composer.v();
            // The restore link is wired to onRestoreClick on the view model and rebuilt under the
            // same reuse rule.
            if (viewModelChangedAgain || restoreAction == empty) {
                DismissAction dismissAction = new DismissAction(0, viewModel, BlackFridayPaywallViewModel.class, "onRestoreClick", "onRestoreClick()V", 0);
                composer.p(dismissAction);
                restoreAction = dismissAction;
            }
            BlackFridayScreenKt.LegalLinks(firstLink, secondLink, (Function0) (MethodReference) restoreAction, composer, 0);
            composer.q();
        }
        else {
            composer.C();
        }
        return UnitResult.INSTANCE;
    }
}
