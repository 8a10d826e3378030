package unnamed;

import com.alreno.aruler.ar.ARulerActivity;
import com.alreno.aruler.ar.ARulerMainUIActivity;
import com.unity3d.ads.core.data.repository.AndroidDiagnosticEventRepository;

import gatewayprotocol.v1.DiagnosticEventRequestOuterClass;

import kotlin.jvm.functions.Function0;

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
                int is = ARulerMainUIActivity.INITIAL_STATE;
                if (!BuildFlags.active && !type.isAutodetectTool()) {
                    boolean shouldOpenInLargeScaleMode = activity.shouldLockTool(type, type.isToolLocked());
                    if (ARulerActivity.currentRulerType != type || activity.largeScaleMode != shouldOpenInLargeScaleMode) {
                        if (ARulerActivity.currentRulerType != type) {
                            activity.setToolType(type);
                            activity.updateElementIcon();
                        }
                        activity.largeScaleMode = shouldOpenInLargeScaleMode;
                        activity.toolbarController.selectTool(ARulerActivity.currentRulerType);
                    }
                }
                return Unit.INSTANCE;
            case 1:
                AndroidDiagnosticEventRepository repository = (AndroidDiagnosticEventRepository) target2;
                DiagnosticEventRequestOuterClass.DiagnosticEvent event2 = (DiagnosticEventRequestOuterClass.DiagnosticEvent) obj;
                return AndroidDiagnosticEventRepository.d(repository, event2);
            case 2:
                ListSpacing spacing = (ListSpacing) target2;
                ResourceHolder holder = (ResourceHolder) obj;
                holder.getClass();
                holder.state.set("paddingValues", spacing);
                return Unit.INSTANCE;
            case 3:
                Function0 function0 = (Function0) target2;
                SemanticsTarget receiver = (SemanticsTarget) obj;
                Object invoke = function0.invoke();
                Float f = (Float) (Float.isNaN(((Number) invoke).floatValue()) ? null : invoke);
                float value = f != null ? f.floatValue() : 0.0f;
                FloatRange range = new FloatRange(0.0f, 1.0f);
                RangeInfo rangeInfo = new RangeInfo(value, range);
                PropertyRef<Object>[] properties = ProgressProperties.properties;
                PropertyKey progressKey = ProgressKeys.progressRangeInfo;
                PropertyRef<Object> property = ProgressProperties.properties[1];
                receiver.set(progressKey, rangeInfo);
                return Unit.INSTANCE;
            default:
                CollapsibleSheet collapsibleSheet = (CollapsibleSheet) target2;
                CollapsibleSheet.Controller controller = (CollapsibleSheet.Controller) obj;
                CollapsibleSheet.Controller.bind(controller, collapsibleSheet, 0, 0);
                return Unit.INSTANCE;
        }
    }
}
