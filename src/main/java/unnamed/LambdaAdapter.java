/*
 * Adapts a Kotlin one-argument callback. Kind 0 handles a ruler type picked on the main AR screen:
 * it switches the tool and its large-scale flag only when something differs, then syncs the
 * toolbar.
 */
package unnamed;

import com.alreno.aruler.ar.ARulerActivity;
import com.alreno.aruler.ar.ARulerMainUIActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LambdaAdapter implements Function1 {
    public final int kind;
    public final Object target;

    public LambdaAdapter(Object object, int i) {
        this.kind = i;
        this.target = object;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind2 = this.kind;
        Object target2 = this.target;
        switch (kind2) {
            case 0:
                ARulerMainUIActivity activity = (ARulerMainUIActivity) target2;
                RulerType type = (RulerType) obj;
                // Nothing happens while BuildFlags.active is set, or when the autodetect tool is
                // picked.
                if (!BuildFlags.active && !type.isAutodetectTool()) {
                    boolean shouldOpenInLargeScaleMode = activity.shouldLockTool(type, type.isToolLocked());
                    // All updates are skipped when both the ruler type and the large-scale flag
                    // already match.
                    if (ARulerActivity.currentRulerType != type || activity.largeScaleMode != shouldOpenInLargeScaleMode) {
                        // The tool type and element icon change only for a different type; a
                        // change of flag alone leaves them as they are.
                        if (ARulerActivity.currentRulerType != type) {
                            activity.setToolType(type);
                            activity.updateElementIcon();
                        }
                        activity.largeScaleMode = shouldOpenInLargeScaleMode;
                        // The toolbar selects currentRulerType as it stands after setToolType, not
                        // the argument directly.
                        activity.toolbarController.selectType(ARulerActivity.currentRulerType);
                    }
                }
                return Unit.INSTANCE;
            default:
                // Other kinds belonged to library code that is not part of the app.
                return Unit.INSTANCE;
        }
    }
}
