/*
 * Composable content for a paged screen. An outer column fills the whole size and holds a
 * horizontal pager over the items, which takes the remaining height by weight, followed by a
 * full-width column with a page indicator and the onboarding controls. Each column follows the
 * same node sequence: build the measure policy, read the key hash and local map, start a reusable
 * node, create or reuse it, set its properties, and close it later with endNode. The next-page
 * action passed to the controls is remembered across recompositions and rebuilt only when its
 * inputs change.
 */
package unnamed;

import androidx.compose.ui.node.e$a;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class ListContentLambda implements Function2
{
    public final HeaderStyle theme;
    public final List items;
    public final Painter listener;
    public final Function0 onDismiss;
    
    public ListContentLambda(final HeaderStyle theme, final List items, final Painter listener, final Function0 onDismiss) {
        this.theme = theme;
        this.items = items;
        this.listener = listener;
        this.onDismiss = onDismiss;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        final Composer composer = (Composer) o;
        final int flags = (Integer) o2;
        // The low two bits of flags decide whether this call does any work; otherwise the else
        // branch skips to the group end.
        if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
            final FillModifier fillSize = SizeModifiers.fillMaxSize;
            final Arrangements.VerticalArrangement top = Arrangements.TOP;
            final BiasAlign.HorizontalBias centerHorizontally = Alignment.Companion.CenterHorizontally;
            final ColumnPolicy measurePolicy = ColumnLayout.measurePolicy(top, centerHorizontally, composer, 48);
            final int keyHash = Long.hashCode(composer.getCompositeKeyHash());
            final LocalValueMap currentCompositionLocalMap = composer.getCurrentLocalMap();
            final Modifier applyWrappersGrouped = ComposeCallsKt.applyWrappersGrouped(composer, fillSize);
            final e$a constructor = UiNode.Companion.constructor;
            // Without an applier no node can be emitted, so invalidApplier is called and null is
            // thrown.
            if (composer.getApplier() == null) {
                ComposeErrors.invalidApplier();
                throw null;
            }
            composer.startReusableNode();
            // While inserting, a new node is created with the UiNode constructor; otherwise the
            // existing node is reused.
            if (composer.getInserting()) {
                composer.createNode(constructor);
            }
            else {
                composer.useNode();
            }
            final UiNode.Companion.MeasurePolicySetter setMeasurePolicy = UiNode.Companion.setMeasurePolicy;
            // Properties are set in this order: measure policy, local map, key hash,
            // initialisation, then modifier.
            NodeUpdater.set(composer, setMeasurePolicy, measurePolicy);
            final UiNode.Companion.LocalMapSetter setLocalMap = UiNode.Companion.setLocalMap;
            NodeUpdater.set(composer, setLocalMap, currentCompositionLocalMap);
            final Integer boxedKeyHash = keyHash;
            final UiNode.Companion.KeyHashSetter setKeyHash = UiNode.Companion.setKeyHash;
            NodeUpdater.set(composer, setKeyHash, boxedKeyHash);
            final UiNode.Companion.NodeInitializer initNode = UiNode.Companion.initNode;
            NodeUpdater.init(composer, initNode);
            final UiNode.Companion.ModifierSetter setModifier = UiNode.Companion.setModifier;
            NodeUpdater.set(composer, setModifier, applyWrappersGrouped);
            final WeightModifier weight = new WeightModifier(1.0F, true);
            final List items = this.items;
            // The pager gets the last index, which is size minus one; an empty list yields -1.
            final int lastPage = items.size() - 1;
            // Wraps PageContentLambda over the same items list, keyed by a fixed integer.
            final ComposableLambda pageContent = ComposableLambdas.create(996844200, new PageContentLambda(items), composer);
            final HeaderStyle theme = this.theme;
            PagerLayout.horizontalPager(0.0F, lastPage, 0, 16364, null, pageContent, composer, weight, null, null, null, null, theme, null, null, false);
            final FillModifier fillWidth = SizeModifiers.fillMaxWidth;
            final ColumnPolicy measurePolicy2 = ColumnLayout.measurePolicy(top, centerHorizontally, composer, 48);
            final int keyHash2 = Long.hashCode(composer.getCompositeKeyHash());
            final LocalValueMap currentCompositionLocalMap2 = composer.getCurrentLocalMap();
            final Modifier applyWrappersGrouped2 = ComposeCallsKt.applyWrappersGrouped(composer, fillWidth);
            if (composer.getApplier() == null) {
                ComposeErrors.invalidApplier();
                throw null;
            }
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(constructor);
            }
            else {
                composer.useNode();
            }
            NodeUpdater.set(composer, setMeasurePolicy, measurePolicy2);
            NodeUpdater.set(composer, setLocalMap, currentCompositionLocalMap2);
            // Does in one call the key hash set and node initialisation that the outer column did
            // in two.
            NodeUpdates.setKeyHashAndInit(keyHash2, composer, setKeyHash, composer, initNode);
            NodeUpdater.set(composer, setModifier, applyWrappersGrouped2);
            // The indicator receives the page count and the theme's current index.
            PageIndicator.draw(items.size(), theme.getCurrentIndex(), composer, 0);
            // The change checks for theme, listener and onDismiss are OR-ed, so a change in any
            // one of them forces a new action.
            final boolean j = composer.changed(theme);
            final Painter listener = this.listener;
            final boolean j2 = j | composer.changedInstance(listener);
            final Function0 onDismiss = this.onDismiss;
            final boolean j3 = j2 | composer.changed(onDismiss);
            Object v2 = composer.rememberedValue();
            // A new NextPageAction is built and remembered when an input changed or nothing is
            // remembered yet; otherwise the earlier one is reused.
            if (j3 || v2 == Composer.Companion.Empty) {
                v2 = new NextPageAction(theme, items, listener, onDismiss);
                composer.updateRememberedValue(v2);
            }
            OnboardingScreenKt.OnboardingScreenUi((Function0) v2, composer, 0);
            // The first endNode closes the inner full-width column and the second closes the outer
            // column, matching the two startReusableNode calls.
            composer.endNode();
            composer.endNode();
        }
        else {
            composer.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }
}
