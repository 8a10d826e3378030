/*
 * Uses reflection to look up SQLiteDatabase's declared no-argument getThreadSession method and
 * makes it accessible. Returns null when the lookup or the access change fails.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.AccessibleObject;

import kotlin.jvm.functions.Function0;

public final class ThreadSessionMethodLookup implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        try {
            AccessibleObject declaredMethod = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", null);
            declaredMethod.setAccessible(true);
            return declaredMethod;
        } catch (Throwable unused) {
            return null;
        }
    }
}
