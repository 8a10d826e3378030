package unnamed;

import android.os.Handler;

import com.alreno.aruler.ar.DepthSensingActivity;

/**
 * The depth camera's start, tried again once the delay has passed: if no newer retry was asked for
 * (requestId), the camera cameraId is configured now.
 */
public final class RetryStartTask implements Runnable {
    public final CameraSessionManager manager;
    public final DepthSensingActivity activity;
    public final SessionListener listener;
    public final ConfigListener configListener;
    public final String currentId;
    public final String cameraId;
    public final int requestId;
    public final Handler handler;

    public RetryStartTask(CameraSessionManager manager, DepthSensingActivity activity, SessionListener listener,
                          ConfigListener configListener, String currentId, String cameraId, int requestId, Handler handler) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
        this.configListener = configListener;
        this.currentId = currentId;
        this.cameraId = cameraId;
        this.requestId = requestId;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (manager.requestId != requestId || cameraId == null) return;
        manager.start(activity, listener, configListener, cameraId, cameraId);
    }
}
