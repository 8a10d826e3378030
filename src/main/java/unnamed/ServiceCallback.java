/*
 * Callback interface extending IInterface, so it can be passed over Binder. Of its twelve methods,
 * all but onComplete and onStop receive an IBinderToken; onFailure adds an int error code and
 * onResult adds a ResultData.
 */
package unnamed;

import android.os.IInterface;

public interface ServiceCallback
    extends IInterface {

    void onDestroy(IBinderToken token);

    void onComplete();

    void onStop();

    void onStart(IBinderToken token);

    void onFailure(IBinderToken token, int errorCode);

    void onError(IBinderToken token);

    void onPause(IBinderToken token);

    void onResume(IBinderToken token);

    void onCancel(IBinderToken token);

    void onReady(IBinderToken token);

    void onResult(IBinderToken token, ResultData result);

    void onProgress(IBinderToken token);
}
