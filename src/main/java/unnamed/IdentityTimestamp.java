/*
 * Provides two shared stateless instances. passThrough returns its argument unchanged, and
 * getSettings returns snapshot() of whatever SettingsSource.SUPPLIER supplies on each call.
 */
package unnamed;

import java.util.List;

public final class IdentityTimestamp implements TimeMapper, Identified {
    public static final IdentityTimestamp INSTANCE = new IdentityTimestamp();
    public static final IdentityTimestamp SECOND_INSTANCE = new IdentityTimestamp();

    @Override // unnamed.TimeMapper
    public long passThrough(long j) {
        return j;
    }

    @Override // unnamed.Identified
    public Object getSettings() {
        List list = SettingLists.ENTRIES;
        return SettingsSource.SUPPLIER.get().snapshot();
    }
}
