package unnamed;

import android.os.Looper;

/**
 * Runs on the depth camera's thread after a pause: unless a newer start came since (requestId),
 * the camera closes; then the thread's looper ends.
 */
public final class CameraStopTask implements Runnable {
    public final CameraSessionManager manager;
    public final int requestId;

    public CameraStopTask(CameraSessionManager manager, int requestId) {
        this.manager = manager;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        if (manager.requestId == requestId + 1) manager.closeCamera();
        Looper looper = Looper.myLooper();
        if (looper != null) looper.quitSafely();
    }
}
