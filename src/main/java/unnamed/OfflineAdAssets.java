/*
 * Immutable value holder for an ad's advertiser name, image URL and icon, with equals, hashCode
 * and toString over all three. Equality compares against any AdAssets through its getters, so it
 * can match other implementations. The image URL is required, while the name and icon may be null.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class OfflineAdAssets extends AdAssets {
    public final String advertiserName;

    public final Drawable icon;
    public final String imageUrl;

    public OfflineAdAssets(String str, String str2, Drawable drawable) {
        this.advertiserName = str;
        // Rejecting a null imageUrl here lets hashCode, equals and toString use it without null
        // checks.
        if (str2 == null) {
            ErrorUtils.throwNullPointer("Null imageUrl");
            throw null;
        }
        this.imageUrl = str2;
        this.icon = drawable;
    }

    @Override // unnamed.AdAssets
    public final String getAdvertiserName() {
        return this.advertiserName;
    }

    @Override // unnamed.AdAssets
    public final Drawable getIcon() {
        return this.icon;
    }

    @Override // unnamed.AdAssets
    public final String getImageUrl() {
        return this.imageUrl;
    }

    @Override
    public final int hashCode() {
        String str = this.advertiserName;
        // Each field's hash is XOR-ed into a running value and multiplied by 1000003; a null name
        // or icon contributes 0.
        int hashCode = ((((str == null ? 0 : str.hashCode()) ^ 1000003) * 1000003) ^ this.imageUrl.hashCode()) * 1000003;
        Drawable drawable = this.icon;
        return hashCode ^ (drawable != null ? drawable.hashCode() : 0);
    }

    @Override
    public final String toString() {
        String valueOf = String.valueOf(this.icon);
        String str = this.advertiserName;
        int length = String.valueOf(str).length();
        int length2 = valueOf.length();
        String str2 = this.imageUrl;
        // Sized as the field lengths plus the 50 fixed characters; String.valueOf turns a null
        // name or icon into "null".
        StringBuilder sb = new StringBuilder((length2 + 7) + str2.length() + length + 42 + 1);
        sb.append("OfflineAdAssets{advertiserName=");
        sb.append(str);
        sb.append(", imageUrl=");
        sb.append(str2);
        sb.append(", icon=");
        sb.append(valueOf);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof AdAssets) {
            AdAssets other = (AdAssets) obj;
            String str = this.advertiserName;
            // Name and icon are compared null-safely, and two null names or two null icons count
            // as equal.
            if ((str == null ? other.getAdvertiserName() == null : str.equals(other.getAdvertiserName())) && this.imageUrl.equals(other.getImageUrl())) {
                Drawable drawable = this.icon;
                return drawable == null ? other.getIcon() == null : drawable.equals(other.getIcon());
            }
        }
        return false;
    }
}
