/*
 * Bundles the attribution data for an ad: label text, a list of entries, text and background
 * colors, corner radius, width and height. zza returns the text and zzb returns the entries. The
 * constructor copies each list element into two separate lists. Any null color or radius falls
 * back to a default, and the static block sets the default background color when the class is
 * loaded.
 */
package unnamed;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public final class AdAttributionInfo extends g1d {
    public static final int DEFAULT_BACKGROUND_COLOR;
    public static final int DEFAULT_TEXT_COLOR = Color.rgb(204, 204, 204);
    public final String text;
    public final int textColor;
    public final int backgroundColor;
    public final int borderRadius;
    public final int width;
    public final int height;
    public final ArrayList entries;
    public final ArrayList exposedEntries;

    public AdAttributionInfo(final String text, final List list,
                             final Integer textColor, final Integer backgroundColor,
                             final Integer borderRadius, final int width, final int height) {
        super("com.google.android.gms.ads.internal.formats.client.IAttributionInfo");
        this.entries = new ArrayList();
        this.exposedEntries = new ArrayList();
        this.text = text;

        // Each element is cast to z0d, so a list holding another type throws ClassCastException,
        // and a null list throws NullPointerException at size().
        for (int i = 0; i < list.size(); ++i) {
            z0d entry = (z0d) list.get(i);
            this.entries.add(entry);
            this.exposedEntries.add(entry);
        }

        this.textColor = textColor != null ? (int) textColor : DEFAULT_TEXT_COLOR;
        this.backgroundColor = backgroundColor != null ? (int) backgroundColor : DEFAULT_BACKGROUND_COLOR;
        // A null radius becomes 12.
        this.borderRadius = borderRadius != null ? (int) borderRadius : 12;
        this.width = width;
        this.height = height;
    }

    @Override
    public final String zza() {
        return this.text;
    }

    @Override
    public final ArrayList zzb() {
        // Returns the exposedEntries list itself; changes a caller makes to it do not reach
        // entries, which is a separate list with the same elements.
        return this.exposedEntries;
    }

    static {
        int rgb = Color.rgb(12, 174, 206);
        DEFAULT_BACKGROUND_COLOR = rgb;
    }
}
