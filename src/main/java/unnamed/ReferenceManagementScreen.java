/*
 * Composes the reference management screen as a full-size column padded for the system bars. The
 * column holds a header box with back, title and info, then a weighted content column with a
 * two-colour selection title and the view model's object list. After the columns it shows an
 * editor dialog, a photo picker dialog or nothing, depending on view model state. Callbacks into
 * the view model are remembered in the composer and rebuilt only when the view model instance
 * changes. Each node is opened with startReusableNode, created or reused, configured and closed
 * with endNode, so nesting must stay balanced.
 */
package unnamed;

import androidx.compose.ui.node.e$a;

import com.alreno.aruler.data.model.ReferenceObject2D;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class ReferenceManagementScreen implements Function2 {

    /**
     * Click handlers passed unchanged to the back and info icon buttons.
     */
    public final Function0 onBackClick;
    public final Function0 onInfoClick;
    /**
     * Source of the object list, selection and dialog flags, and the receiver of every remembered
     * callback.
     */
    public final SelectionViewModel viewModel;

    public ReferenceManagementScreen(SelectionViewModel viewModel, Function0 onBackClick, Function0 onInfoClick) {
        this.viewModel = viewModel;
        this.onBackClick = onBackClick;
        this.onInfoClick = onInfoClick;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        AppComposer composer = (AppComposer) obj;
        int changed = (Integer) obj2;
        // The body runs only when shouldExecute accepts bit 0 of changed and the flag (changed &
        // 3) != 2; for example, changed = 2 passes 0 and false. Otherwise the whole group is
        // skipped.
        if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
            UiModifier screenModifier = WindowInsetsModifiers.systemBarsPadding(SizeModifiers.FILL_MAX_SIZE);
            Arrangements.Vertical top = Arrangements.TOP;
            AlignmentSpec.Horizontal start = Alignments.Defaults.START;
            // Measure policy, key hash, local map and materialized modifier are captured before
            // the node is started, then written into it in order below.
            ColumnPolicy columnPolicy = ColumnLayout.columnMeasurePolicy(top, start, composer, 0);
            int keyHash = Long.hashCode(composer.getCompositeKeyHash());
            LocalMap localMap = composer.getLocalMap();
            UiModifier columnModifier = ModifierMaterializer.materialize(composer, screenModifier);
            e$a constructor = UiNode.Factories.CONSTRUCTOR;
            // Without an applier the composer cannot build nodes, so invalidApplier is called and
            // throwing null ends composition with a NullPointerException.
            if (composer.getApplier() == null) {
                ComposeErrors.invalidApplier();
                throw null;
            }
            composer.startReusableNode();
            // While inserting, a new node is created with the shared constructor; on recomposition
            // the existing node is reused instead.
            if (composer.isInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            UiNode.Factories.SetMeasurePolicy setMeasurePolicy = UiNode.Factories.SET_MEASURE_POLICY;
            // Each set writes a value into the current node through its setter factory, and the
            // key hash set is followed by the UPDATE_NODE step.
            NodeUpdater.set(composer, setMeasurePolicy, columnPolicy);
            UiNode.Factories.SetLocals setLocals = UiNode.Factories.SET_LOCALS;
            NodeUpdater.set(composer, setLocals, localMap);
            Integer keyHashValue = keyHash;
            UiNode.Factories.SetKeyHash setKeyHash = UiNode.Factories.SET_KEY_HASH;
            NodeUpdater.set(composer, setKeyHash, keyHashValue);
            UiNode.Factories.UpdateNode updateNode = UiNode.Factories.UPDATE_NODE;
            NodeUpdater.update(composer, updateNode);
            UiNode.Factories.SetModifier setModifier = UiNode.Factories.SET_MODIFIER;
            NodeUpdater.set(composer, setModifier, columnModifier);

            // Header bar with back button, title and info button.
            UiModifier fillMaxWidth = SizeModifiers.FILL_MAX_WIDTH;
            // The header is a full-width strip 56 high with a black background at 0.1 alpha, laid
            // out as a box aligned top-start.
            UiModifier headerSized = SizeModifiers.height(fillMaxWidth, 56.0F);
            long headerColor = Colors.copyWithAlpha(0.1F, Colors.BLACK);
            UiModifier header = headerSized.then(Backgrounds.background(headerSized, new ColorFill(headerColor)));
            LayoutPolicy boxPolicy = BoxLayout.boxMeasurePolicy(Alignments.Defaults.TOP_START, false);
            // The header box repeats the root column's node sequence; setKeyHashAndUpdate combines
            // the key hash set and the update step done separately above.
            int headerKeyHash = Long.hashCode(composer.getCompositeKeyHash());
            LocalMap headerLocalMap = composer.getLocalMap();
            UiModifier headerModifier = ModifierMaterializer.materialize(composer, header);
            if (composer.getApplier() == null) {
                ComposeErrors.invalidApplier();
                throw null;
            }
            composer.startReusableNode();
            if (composer.isInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            NodeUpdater.set(composer, setMeasurePolicy, boxPolicy);
            NodeUpdater.set(composer, setLocals, headerLocalMap);
            NodeKeyHashHelper.setKeyHashAndUpdate(headerKeyHash, composer, setKeyHash, composer, updateNode);
            NodeUpdater.set(composer, setModifier, headerModifier);
            AlignmentSpec centerStart = Alignments.Defaults.CENTER_START;
            BoxScopeImpl boxScope = BoxScopeImpl.INSTANCE;
            UiModifier.Companion emptyModifier = UiModifier.Companion.INSTANCE;
            // The back button sits centre-start with 16 of start padding and calls onBackClick.
            UiModifier backModifier = PaddingModifiers.padding(boxScope.align(emptyModifier, centerStart), 16.0F, 0.0F, 0.0F, 0.0F, 14);
            IconButtons.iconButton(com.alreno.aruler.R.drawable.ic_chevron_left, onBackClick, 0.0F, backModifier, null, 0.0F, false, composer, 0, 116);
            String title = StringResources.stringResource(com.alreno.aruler.R.string.reference_management_screen_title, composer);
            // The title is centred with 56 of horizontal padding and drawn in white at 16 sp, with
            // a 24 sp line height and semi-bold weight.
            UiModifier titleModifier = PaddingModifiers.paddingSymmetric(boxScope.align(emptyModifier, Alignments.Defaults.CENTER), 56.0F, 0.0F, 2);
            long titleSize = TextUnits.sp(16);
            long titleLineHeight = TextUnits.sp(24);
            TextWeight titleWeight = TextWeight.SEMI_BOLD;
            long white = Colors.WHITE;
            TextComposables.text(title, titleModifier, white, null, titleSize, titleWeight, 0L, null, new TextAlignValue(3), titleLineHeight, 2, false, 2, 0, null, null, composer, 1597824, 25008,
                    238504);
            // The info button sits centre-end with 16 of end padding and calls onInfoClick.
            UiModifier infoModifier = PaddingModifiers.padding(boxScope.align(emptyModifier, Alignments.Defaults.CENTER_END), 0.0F, 0.0F, 16.0F, 0.0F, 11);
            IconButtons.iconButton(com.alreno.aruler.R.drawable.ic_info, onInfoClick, 0.0F, infoModifier, null, 0.0F, false, composer, 0, 116);
            // Closes the header box; the root column stays open.
            composer.endNode();

            // Content column with the selection title and the object list.
            UiModifier contentModifier = PaddingModifiers.padding(fillMaxWidth.then(new WeightModifier(1.0F, true)), 20.0F, 24.0F, 20.0F, 0.0F, 8);
            ColumnPolicy contentPolicy = ColumnLayout.columnMeasurePolicy(top, start, composer, 0);
            int contentKeyHash = Long.hashCode(composer.getCompositeKeyHash());
            LocalMap contentLocalMap = composer.getLocalMap();
            UiModifier contentMaterialized = ModifierMaterializer.materialize(composer, contentModifier);
            if (composer.getApplier() == null) {
                ComposeErrors.invalidApplier();
                throw null;
            }
            composer.startReusableNode();
            if (composer.isInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            NodeUpdater.set(composer, setMeasurePolicy, contentPolicy);
            NodeUpdater.set(composer, setLocals, contentLocalMap);
            NodeKeyHashHelper.setKeyHashAndUpdate(contentKeyHash, composer, setKeyHash, composer, updateNode);
            NodeUpdater.set(composer, setModifier, contentMaterialized);
            // The selection title is built inside a replace group, with a nested group around each
            // string resource read.
            composer.startReplaceGroup(-284518203);
            StyledString.Builder builder = new StyledString.Builder();
            composer.startReplaceGroup(-284517008);
            // Part 1 is pushed in white and part 2 in the theme's primary colour, separated by a
            // plain space appended directly to the text. Each pop sits in finally so the style
            // stack is restored even if reading the resource throws.
            int whiteStyle = builder.pushStyle(new TextSpanStyle(white, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, 65534));
            try {
                builder.append(StringResources.stringResource(com.alreno.aruler.R.string.reference_selection_title_part_1, composer));
            } finally {
                builder.pop(whiteStyle);
            }
            composer.endReplaceGroup();
            builder.text.append(' ');
            composer.startReplaceGroup(-284510010);
            int accentStyle = builder.pushStyle(new TextSpanStyle(((AppColors) composer.consume(ColorLocals.LOCAL_COLORS)).primary, 0L, null, null, null, null, null, 0L, null, null, null, 0L,
                    null, null, 65534));
            try {
                builder.append(StringResources.stringResource(com.alreno.aruler.R.string.reference_selection_title_part_2, composer));
            } finally {
                builder.pop(accentStyle);
            }
            composer.endReplaceGroup();
            StyledString selectionTitle = builder.toStyledString();
            composer.endReplaceGroup();
            // The selection title is drawn at 16 sp with a 24 sp line height.
            TextComposables.annotatedText(selectionTitle, null, 0L, TextUnits.sp(16), null, 0L, null, TextUnits.sp(24), 0, false, 0, 0, null, null, null, composer, 24576, 48,
                    522222);
            SelectionViewModel viewModel = this.viewModel;
            // Objects and selection are read from the current view model state on each
            // composition.
            List<ReferenceObject2D> objects = viewModel.getState().objects;
            // Each remembered callback follows one pattern: rebuild and store it when
            // changedInstance reports a different view model or the slot holds the EMPTY marker,
            // otherwise reuse the stored value. Slots are read in a fixed order, so reordering or
            // adding callbacks changes which remembered value each read returns.
            boolean changedForSelect = composer.changedInstance(viewModel);
            Object selectCallback = composer.rememberedValue();
            AppComposer.Companion.Empty empty = AppComposer.Companion.EMPTY;
            if (changedForSelect || selectCallback == empty) {
                // Bound reference to onObjectSelected, which takes a ReferenceObject2D and returns
                // nothing, per the descriptor string.
                OnObjectSelectedRef selectRef = new OnObjectSelectedRef(1, viewModel, SelectionViewModel.class, "onObjectSelected",
                        "onObjectSelected(Lcom/alreno/aruler/data/model/ReferenceObject2D;)V", 0);
                composer.updateRememberedValue(selectRef);
                selectCallback = selectRef;
            }
            Function1 onObjectSelected = (Function1) selectCallback;
            boolean changedForAction = composer.changedInstance(viewModel);
            Object actionCallback = composer.rememberedValue();
            if (changedForAction || actionCallback == empty) {
                actionCallback = new ReferenceListCallback(viewModel, 0);
                composer.updateRememberedValue(actionCallback);
            }
            Function1 onObjectAction = (Function1) actionCallback;
            boolean changedForNew = composer.changedInstance(viewModel);
            Object newObjectCallback = composer.rememberedValue();
            if (changedForNew || newObjectCallback == empty) {
                OnNewObjectRequestedRef newObjectRef = new OnNewObjectRequestedRef(0, viewModel, SelectionViewModel.class, "onNewObjectRequested", "onNewObjectRequested()V", 0);
                composer.updateRememberedValue(newObjectRef);
                newObjectCallback = newObjectRef;
            }
            // The list receives the objects, the select, action and new-object callbacks, and the
            // current selection.
            ReferenceObjectComposables.referenceObjectList(objects, onObjectSelected, onObjectAction, (Function0) newObjectCallback, viewModel.getState().selection, composer, 0);
            // Two endNode calls close the content column and then the root column, so the dialogs
            // below are emitted outside both.
            composer.endNode();
            composer.endNode();
            // The editor wins: the photo picker shows only when showEditor is false and
            // showPhotoPicker is true. Each branch, including the empty one, has its own replace
            // group key, so switching branches replaces the group instead of reusing its slots.
            if (viewModel.getState().showEditor) {
                composer.startReplaceGroup(1428776768);
                // The editor gets the edited custom object from state and a dismiss callback bound
                // to onObjectEditorDismissRequested.
                ReferenceObject2D.Custom editObject = viewModel.getState().editedObject;
                boolean changedForDismiss = composer.changedInstance(viewModel);
                Object dismissCallback = composer.rememberedValue();
                if (changedForDismiss || dismissCallback == empty) {
                    OnEditorDismissedRef dismissRef = new OnEditorDismissedRef(0, viewModel, SelectionViewModel.class, "onObjectEditorDismissRequested",
                            "onObjectEditorDismissRequested()V", 0);
                    composer.updateRememberedValue(dismissRef);
                    dismissCallback = dismissRef;
                }
                ReferenceObjectEditorDialog.show((Function0) dismissCallback, editObject, null, composer, 0);
                composer.endReplaceGroup();
            } else if (viewModel.getState().showPhotoPicker) {
                composer.startReplaceGroup(1015928625);
                boolean changedForPhoto = composer.changedInstance(viewModel);
                Object photoCallback = composer.rememberedValue();
                if (changedForPhoto || photoCallback == empty) {
                    // The photo selection callback wraps the view model, and cancelling is bound
                    // to onPhotoSelectionCancelled.
                    photoCallback = new PhotoSelectedCallback(viewModel);
                    composer.updateRememberedValue(photoCallback);
                }
                Function1 onPhotoSelected = (Function1) photoCallback;
                boolean changedForCancel = composer.changedInstance(viewModel);
                Object cancelCallback = composer.rememberedValue();
                if (changedForCancel || cancelCallback == empty) {
                    OnPhotoSelectionCancelledRef cancelRef = new OnPhotoSelectionCancelledRef(0, viewModel, SelectionViewModel.class, "onPhotoSelectionCancelled", "onPhotoSelectionCancelled()V", 0);
                    composer.updateRememberedValue(cancelRef);
                    cancelCallback = cancelRef;
                }
                PhotoProviderDialog.show(onPhotoSelected, (Function0) cancelCallback, composer, 0);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(1429187673);
                composer.endReplaceGroup();
            }
        } else {
            // Skipping leaves every node and remembered value from the last composition in place.
            composer.skipToGroupEnd();
        }
        // Returns Unit whichever branch ran.
        return UnitValue.INSTANCE;
    }
}
