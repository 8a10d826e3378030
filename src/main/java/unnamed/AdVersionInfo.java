/*
 * Holds an adapter name, a suffix and version numbers, and renders them as one dotted string.
 * toString always starts with name.major.minor, adds the suffix when it is non-empty, and adds the
 * patch only when a remote flag is on and both the patch and the suffix are present.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.ads.internal.client.zzba;

public final class AdVersionInfo {

    public final String adapterName;

    public final String suffix;

    public int major;

    public long minor;

    public final Integer patch;

    public AdVersionInfo(String str, String str2, int i, long j, Integer num) {
        this.adapterName = str;
        this.suffix = str2;
        this.major = i;
        this.minor = j;
        this.patch = num;
    }

    @Override
    public final String toString() {
        int i = this.major;
        long j = this.minor;
        String str = this.adapterName;
        // String.valueOf sizes a null name as the four characters of "null", which is what append
        // writes for it, so the builder capacity still fits.
        int length = String.valueOf(str).length();
        int length2 = String.valueOf(i).length();
        int length3 = String.valueOf(j).length();

        String s = new StringBuilder(CapacityMath.sum(length, 1, length2, 1, length3))
                .append(str).append(".").append(i).append(".").append(j).toString();

        String str2 = this.suffix;
        if (!TextUtils.isEmpty(str2)) {
            int length4 = String.valueOf(str2).length();

            s = StringConcat.join(s, ".", new StringBuilder(s.length() + 1 + length4), str2);
        }
        AdFlag flag = AdFlags.APPEND_PATCH;
        // The flag reader's result is cast to Boolean and unboxed, so the patch step depends on
        // that flag being set.
        if ((Boolean) zzba.zzc().getFlag(flag)) {
            Integer num = this.patch;
            // For name n, major 1, minor 2, suffix s and patch 3, the result is n.1.2.s.3. With an
            // empty suffix it stays n.1.2 even when the flag is on and the patch is set.
            if (num != null && !TextUtils.isEmpty(str2)) {
                int length5 = num.toString().length();

                return new StringBuilder(s.length() + 1 + length5).append(s).append(".").append(num).toString();
            }
        }
        return s;
    }
}
