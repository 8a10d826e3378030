/*
 * Runnable that performs one of two calls chosen by kind, casting the three stored objects to that
 * call's argument types.
 */
package unnamed;

import android.content.Context;

import com.ironsource.N9;
import com.tenjin.android.store.TenjinDatasource;
import com.unity3d.ironsourceads.InitListener;
import com.unity3d.ironsourceads.InitRequest;

import java.util.Map;

public final class DispatchRunnable6 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DispatchRunnable6(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // Kind 0 calls N9.c with an init request, a context and a listener. Any other kind calls
        // TenjinDatasource.e with the data source, a map and its callback. If the stored objects
        // don't match the kind, the casts throw ClassCastException at run time.
        switch (kind) {
            case 0: {
                N9.c((InitRequest)first, (Context)second, (InitListener)third);
                return;
            }
            default: {
                TenjinDatasource.e((TenjinDatasource)first, (Map)second, (TenjinDatasource.TenjinCallback)third);
            }
        }
    }
}
