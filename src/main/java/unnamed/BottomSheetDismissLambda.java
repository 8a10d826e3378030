/*
 * Composable lambda that shows PhotoProviderDialog with two callbacks kept in the composer's
 * remembered slots. On each call it asks the composer whether to run. If so, it reuses or rebuilds
 * a SheetCallback bound to the sheet and action, and a DismissReference naming the sheet's dismiss
 * method, then passes both to the dialog. Otherwise it skips to the end of the group. It always
 * returns Unit.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class BottomSheetDismissLambda
implements ComposableFunction {

    public final com.google.android.material.bottomsheet.b bottomSheet;

    public final MultiActionFunction action;

    public BottomSheetDismissLambda(com.google.android.material.bottomsheet.b bottomSheet, MultiActionFunction action) {
        this.bottomSheet = bottomSheet;
        this.action = action;
    }

    @Override
    public final Object invoke(Object composerObject, Object flagsObject) {
        Composer composer = (Composer)composerObject;
        int state = (Integer)flagsObject;
        // The first argument is bit 0 of the flags; the second is false only when the low two bits
        // equal 2, e.g. state 6 gives 6 & 3 = 2, so false.
        if (composer.shouldExecute(state & 1, (state & 3) != 2)) {
            com.google.android.material.bottomsheet.b sheet = bottomSheet;
            boolean changed = composer.changedInstance(sheet);
            MultiActionFunction currentAction = action;
            changed = changed | composer.changed(currentAction);
            Object selectCallback = composer.rememberedValue();
            Object empty = Composer.Companion.Empty;
            // A new callback is made only when an input changed or the slot is still empty, so
            // recompositions with the same sheet and action keep the same instance.
            if (changed || selectCallback == empty) {
                selectCallback = new SheetCallback(1, sheet, currentAction);
                composer.updateRememberedValue(selectCallback);
            }
            ValueCallback onSelect = (ValueCallback)selectCallback;
            // This slot depends only on the sheet, so a changed action alone does not rebuild the
            // dismiss reference.
            boolean sheetChanged = composer.changedInstance(sheet);
            Object dismissCallback = composer.rememberedValue();
            if (sheetChanged || dismissCallback == empty) {
                DismissReference reference = new DismissReference(0, sheet, com.google.android.material.bottomsheet.b.class, "dismiss", "dismiss()V", 0);
                composer.updateRememberedValue(reference);
                dismissCallback = reference;
            }
            PhotoProviderDialogKt.PhotoProviderDialog(onSelect, (Function0)dismissCallback, composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
