/*
 * Binder interface for a callback that receives string messages and a completion notice.
 */
package unnamed;

import android.os.IInterface;

public interface CallbackListener extends IInterface {
    void onMessage(String message);

    void onComplete();
}
