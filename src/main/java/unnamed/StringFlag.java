/*
 * Thin GservicesValue subclass whose constructor passes the key and default value straight to the
 * superclass.
 */
package unnamed;

import com.google.android.gms.common.config.GservicesValue;
import com.google.android.gms.common.internal.Preconditions;

public final class StringFlag extends GservicesValue {
    public StringFlag(String key, Object defaultValue) {
        super(key, defaultValue);
    }

    @Override
    public final Object zza(String key) {
        Preconditions.checkNotNull(null);
        String str = (String) this.zzb;
        throw null;
    }
}
