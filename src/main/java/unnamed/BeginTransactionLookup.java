package unnamed;

import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;

import java.lang.reflect.Method;

import kotlin.jvm.functions.Function0;

public final class BeginTransactionLookup implements Function0 {

    // Looks up beginTransaction(int, SQLiteTransactionListener, int, CancellationSignal) on the
    // return type of the resolved method; null when anything is missing or fails.
    @Override
    public final Object invoke() {
        try {
            Method method = (Method)z04.d.getValue();
            if (method != null) {
                Class returnType = method.getReturnType();
                if (returnType != null) {
                    Class[] parameterTypes = new Class[]{Integer.TYPE, SQLiteTransactionListener.class, Integer.TYPE, CancellationSignal.class};
                    return returnType.getDeclaredMethod("beginTransaction", parameterTypes);
                }
            }
        } catch (Throwable ignored) {
        }

        return null;
    }
}
