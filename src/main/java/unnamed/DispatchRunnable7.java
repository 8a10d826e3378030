package unnamed;

import android.os.Trace;

import com.alreno.aruler.ar.ARulerMainUIActivity;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import kotlin.jvm.functions.Function0;

/**
 * Selector chooses the action: 0 switches to video mode, 1 unbinds cameras, 2 cancels
 * subscriptions. Any other value runs the Function0 through eg.c.
 */
public final class DispatchRunnable7 implements Runnable {
    public final int selector;
    public final Object target;

    public DispatchRunnable7(Object obj, int i) {
        this.selector = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                ARulerMainUIActivity aRulerMainUIActivity = (ARulerMainUIActivity) this.target;
                int i = ARulerMainUIActivity.INITIAL_STATE;
                aRulerMainUIActivity.openVideoOrPlan(CaptureSettings.Mode.VIDEO);
                // Render is requested after the mode switch so the next frame reflects it.
                aRulerMainUIActivity.surfaceView.requestRender();
                return;
            case 1:
                CameraProvider cameraProvider = (CameraProvider) this.target;
                // Does nothing if the camera runtime was never set.
                if (cameraProvider.cameraX != null) {
                    // The section is closed in finally, so an exception cannot leave it open.
                    TraceUtil.beginSection("CX:unbindAll");
                    try {
                        Threads.checkMainThread();
                        CameraRuntime cameraRuntime = cameraProvider.cameraX;
                        if (cameraRuntime != null) {
                            CameraBackend backend = cameraRuntime.backend;
                            if (backend != null) {
                                CameraTransport transport = backend.getTransport();
                                CameraGroup group;
                                // Mode and group are read together under the transport lock. The
                                // group is then used outside the lock.
                                synchronized (transport.lock) {
                                    transport.mode = 0;
                                    group = transport.activeGroup;
                                }
                                if (group != null) {
                                    transport.attached = false;
                                    Iterator iterator = group.getCameras().iterator();
                                    iterator.getClass();
                                    while (iterator.hasNext()) {
                                        CameraHandle handle = (CameraHandle) iterator.next();
                                    }
                                }
                            } else {
                                // Thrown when a runtime exists but has no backend. In that case
                                // the keys are not unbound.
                                throw new IllegalStateException("CameraX not initialized yet.");
                            }
                        }
                        CameraLifecycleRepository repository = cameraProvider.lifecycleCameras;
                        repository.getClass();
                        // Unbinding happens inside the traced section. Releasing the cameras
                        // follows after it.
                        repository.unbindKeys(cameraProvider.lifecycleKeys);
                        VoidResult unit = VoidResult.INSTANCE;
                    } finally {
                        Trace.endSection();
                    }
                    CameraLifecycleRepository repository2 = cameraProvider.lifecycleCameras;
                    repository2.getClass();
                    Set<CameraLifecycleRepository.Key> set = cameraProvider.lifecycleKeys;
                    // Keys are checked and released under the repository lock. Keys with no camera
                    // entry are skipped.
                    synchronized (repository2.lock) {
                        for (CameraLifecycleRepository.Key key : set) {
                            if (repository2.cameraMap.containsKey(key)) {
                                repository2.releaseCamera((LifecycleCamera) repository2.cameraMap.get(key));
                            }
                        }
                    }
                    return;
                }
                return;
            case 2:
                AbstractMap abstractMap = ((SubscriptionHolder) this.target).subscriptions;
                // A null map means there is nothing to cancel.
                if (abstractMap != null) {
                    for (Subscription subscription : (Collection<Subscription>) abstractMap.values()) {
                        subscription.cancel();
                    }
                    return;
                }
                return;
            default:
                com.ironsource.eg.c((Function0) this.target);
                return;
        }
    }
}
