/*
 * One Runnable type that performs one of three deferred calls chosen by opcode, casting its two
 * stored objects to what that call needs.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;

import com.ironsource.Ae$a;

public final class DispatchRunnable5 implements Runnable {
    public final Object first;
    public final int opcode;
    public final Object second;

    public DispatchRunnable5(int i, Object obj, Object obj2) {
        this.opcode = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0:
                Ae$a.b((com.ironsource.le) this.first, (com.ironsource.re) this.second);
                return;
            // Reports the capture sequence as aborted with sequence id -1.
            case 1:
                ((CameraCaptureHandler.CaptureListenerHolder) this.first).callback.onCaptureSequenceAborted((CameraCaptureSession) this.second, -1);
                return;
            // Every opcode other than 0 and 1 passes the string to the callback with FALSE.
            default:
                ((StringFlagCallback) this.first).onResult((String) this.second, Boolean.FALSE);
                return;
        }
    }
}
