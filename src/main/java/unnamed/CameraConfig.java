package unnamed;

import android.util.Log;

/** The depth camera's session listener of the AR screen: a running session is only logged. */
public final class CameraConfig implements SessionListener {
    @Override
    public void onSessionReady() {
        Log.d(CameraSessionManager.TAG, "depth session ready");
    }
}
