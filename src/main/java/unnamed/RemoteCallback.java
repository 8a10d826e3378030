/*
 * Binder interface with one remote completion notification that may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteCallback extends IInterface {
  void notifyComplete() throws RemoteException;
}
