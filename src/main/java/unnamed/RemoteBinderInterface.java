/*
 * Binder interface whose one method builds an IBinder from three wrapped objects.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public interface RemoteBinderInterface extends IInterface {
    IBinder createBinder(ObjectWrapper first, ObjectWrapper second, ObjectWrapper third);
}
