/*
 * Runs one of four actions, chosen by kind, against payload, so one Function0 type can stand in
 * for several callbacks. Kind 0 reads a camera's session keys as a set. Kind 1 drops a
 * selectable's entry from a selection map. Kind 2 hands a registry to ServiceProvider.M. Any other
 * kind logs a close event and dismisses a settings sheet.
 */
package unnamed;

import android.os.Trace;
import android.util.Log;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;

public final class ActionInvoker4 implements Function0 {

    public final int kind;
    public final Object payload;

    public ActionInvoker4(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        Set sessionKeys;
        switch (kind) {
            case 0:
                CameraInfoSource camera = (CameraInfoSource) payload;
                String cameraId = camera.cameraId;
                try {
                    String section = "Camera-" + cameraId + "#availableSessionKeys";

                    // endSection is in the finally block, so the trace section opened here is
                    // closed even when the characteristics call throws.
                    try {
                        Trace.beginSection(section);
                        List keys = camera.characteristics.getAvailableSessionKeys();
                        // A null key list becomes an empty set rather than being passed on.
                        sessionKeys = CollectionUtils.toSet(keys == null ? EmptyListHolder.instance : keys);
                    } finally {
                        Trace.endSection();
                    }
                } catch (AssertionError e) {
                    Log.w("CXCP", "Failed to getAvailableSessionKeys from Camera-" + cameraId, e);
                    // On AssertionError, callers still get a set: an empty one.
                    sessionKeys = EmptySetHolder.instance;
                }

                return sessionKeys;

            case 1:
                TextSelectionController controller = (TextSelectionController) payload;
                SelectionHost selectionRegistrar = controller.state.registrar;
                int layoutCoordinates = controller.layoutInfo.selectableId;

                ((TextLayoutResultHolder) selectionRegistrar.holder).selections.remove(
                        layoutCoordinates);
                return Boolean.TRUE;

            case 2:
                return ServiceProvider.M((ServicesRegistry) payload);

            default:
                ArSettingsSheet fragment = (ArSettingsSheet) payload;

                AnalyticsLogger.logEvent(null, "ar_settings_close");

                fragment.dismiss();
                return VoidResult.INSTANCE;
        }
    }
}
