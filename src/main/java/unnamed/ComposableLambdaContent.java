/*
 * Composable content for a text field's layout node and its selection and cursor handles. When the
 * composer asks it to run, it creates or reuses one layout node, sets that node's layout policy,
 * locals, key hash and modifier, then renders the selection handles and, in cursor mode, the
 * cursor. The navigator's handle kind and layout result decide what is shown.
 */
package unnamed;

import androidx.compose.ui.node.e$a;

public final class ComposableLambdaContent implements BinaryFunction {
    public final FieldHandleModel viewModel;
    public final TextLayoutResultHolder navigator;
    public final boolean enabled;
    public final UnaryFunction onAction;
    public final FieldValue state;
    public final FieldTheme theme;
    public final FieldScope scope;
    public final int flags;

    public ComposableLambdaContent(final FieldHandleModel viewModel, final TextLayoutResultHolder navigator, final boolean enabled, final UnaryFunction onAction, final FieldValue state, final FieldTheme theme, final FieldScope scope, final int flags) {
        this.viewModel = viewModel;
        this.navigator = navigator;
        this.enabled = enabled;
        this.onAction = onAction;
        this.state = state;
        this.theme = theme;
        this.scope = scope;
        this.flags = flags;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final UiComposer composer = (UiComposer)o;
        final int n = (Integer)o2;
        boolean b = true;
        // Runs only when the composer says the content must be recomposed. The second argument is
        // false only when the low two bits are exactly 2, for example n = 2; n = 3 gives true.
        if (composer.shouldRun(n & 0x1, (n & 0x3) != 2)) {
            final TextLayoutResultHolder navigator = this.navigator;
            final FieldLayoutPolicy policy = new FieldLayoutPolicy(navigator, this.onAction, this.state, this.theme, this.scope, this.flags);
            // The 64-bit compound key is folded to an int with Long.hashCode before being set on
            // the node.
            final int hashCode = Long.hashCode(composer.compoundKey());
            final LocalValues locals = composer.currentLocals();
            final UiModifier modifier = ModifierResolver.resolve(composer, UiModifier.Empty.INSTANCE);
            UiNodeOps.COMPANION.getClass();
            final e$a factory = UiNodeOps.Ops.nodeFactory;
            // A missing applier is reported as an error; the throw ends the method, so no node is
            // ever built without an applier.
            if (composer.applier() == null) {
                ComposeErrors.reportInvalidApplier();
                throw null;
            }
            composer.beginReusableNode();
            // A new node is made only while inserting; otherwise the existing node at this
            // position is reused.
            if (composer.inserting()) {
                composer.makeNode(factory);
            }
            else {
                composer.reuseNode();
            }
            // The policy, locals and key hash are set and the change applied before the modifier,
            // and finishNode closes the node opened by beginReusableNode.
            NodeUpdater.set(composer, UiNodeOps.Ops.setLayoutPolicy, policy);
            NodeUpdater.set(composer, UiNodeOps.Ops.setLocals, locals);
            final Integer keyHash = hashCode;
            NodeUpdater.set(composer, UiNodeOps.Ops.setKeyHash, keyHash);
            NodeUpdater.apply(composer, UiNodeOps.Ops.applyChange);
            NodeUpdater.set(composer, UiNodeOps.Ops.setModifier, modifier);
            composer.finishNode();
            final HandleKind handleKind = navigator.getHandleKind();
            final boolean enabled = this.enabled;
            // Selection is shown only when the handle kind is not None, a layout result exists,
            // the snapshot has content and the field is enabled; any other case gives false.
            if (handleKind != HandleKind.None && navigator.getLayoutResult() != null) {
                final LayoutSnapshot snapshot = navigator.getLayoutResult();
                snapshot.getClass();
                if (!snapshot.hasContent() || !enabled) {
                    b = false;
                }
            }
            else {
                b = false;
            }
            final FieldHandleModel viewModel = this.viewModel;
            SelectionHandles.renderSelection(viewModel, b, composer, 0);
            // Both branches open and close a group, with different keys, so the composition
            // structure stays consistent whichever branch runs.
            if (navigator.getHandleKind() == HandleKind.Cursor && enabled) {
                composer.beginGroup(-714666198);
                SelectionHandles.renderCursor(viewModel, composer, 0);
                composer.finishGroup();
            }
            else {
                composer.beginGroup(-714589318);
                composer.finishGroup();
            }
        }
        else {
            composer.skipRemaining();
        }
        return UnitValue.INSTANCE;
    }
}
