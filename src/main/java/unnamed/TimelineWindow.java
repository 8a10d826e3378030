/*
 * Mutable description of one timeline window, covering its media item, live settings, seekability,
 * timing and the range of period indices it spans. configure resets all twelve instance fields in
 * place so an instance can be reused, falling back to a shared default media item built once in
 * the static block. equals and hashCode both cover all twelve fields, so two windows match only
 * when every value matches.
 */
package unnamed;

import android.net.Uri;

import java.util.Objects;

public final class TimelineWindow {
    /**
     * Object does not override equals, so Objects.equals compares this tag by identity and a
     * window holding it equals only windows holding this same instance.
     */
    public static final Object PLACEHOLDER_UID = new Object();
    public static final MediaEntry DEFAULT_MEDIA_ITEM;

    public long windowStartTimeMs;
    public long positionInFirstPeriodUs;
    public long defaultPositionUs;
    public boolean isSeekable;
    public boolean isDynamic;
    public LiveSettings manifest;
    public boolean isLive;
    public long durationUs;
    public int firstPeriodIndex;
    public int lastPeriodIndex;
    /**
     * Both start at shared non-null defaults, so hashCode works on a window that was never
     * configured.
     */
    public Object tag = PLACEHOLDER_UID;
    public MediaEntry mediaItem = DEFAULT_MEDIA_ITEM;

    static {
        Uri uri = Uri.EMPTY;
        LocalSettings localSettings = uri != null ? new LocalSettings(uri, ImmutableItems.EMPTY) : null;
        DEFAULT_MEDIA_ITEM =
                new MediaEntry(
                        "androidx.media3.common.Timeline",
                        new ClippingSettings(),
                        localSettings,
                        new LiveSettings(),
                        MediaInfo.EMPTY);
        Integer.toString(1, 36);
        Integer.toString(2, 36);
        Integer.toString(3, 36);
        Integer.toString(4, 36);
        Integer.toString(5, 36);
        Integer.toString(6, 36);
        Integer.toString(7, 36);
        Integer.toString(8, 36);
        Integer.toString(9, 36);
        Integer.toString(10, 36);
        Integer.toString(11, 36);
        Integer.toString(12, 36);
        Integer.toString(13, 36);
    }

    public final void configure(
            MediaEntry mediaItem,
            boolean isSeekable,
            boolean isDynamic,
            LiveSettings liveConfiguration,
            long defaultPositionUs) {
        this.tag = PLACEHOLDER_UID;
        // A null item is replaced by the default, which keeps mediaItem non-null for hashCode.
        this.mediaItem = mediaItem == null ? DEFAULT_MEDIA_ITEM : mediaItem;
        // The three times are reset to the same value, one above Long.MIN_VALUE, so nothing from
        // an earlier configuration survives.
        this.windowStartTimeMs = -9223372036854775807L;
        this.positionInFirstPeriodUs = -9223372036854775807L;
        this.defaultPositionUs = -9223372036854775807L;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
        this.manifest = liveConfiguration;
        // The last argument is stored as durationUs, not as defaultPositionUs, which was reset
        // above.
        this.durationUs = defaultPositionUs;
        // Both period indices restart at 0, so first and last refer to the same period until a
        // caller changes them.
        this.firstPeriodIndex = 0;
        this.lastPeriodIndex = 0;
        this.isLive = false;
    }

    public final boolean hasManifest() {
        if (this.manifest != null) return true;
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only an object whose runtime class is exactly TimelineWindow can compare equal.
        if (obj == null || !TimelineWindow.class.equals(obj.getClass())) {
            return false;
        }
        TimelineWindow timelineWindow = (TimelineWindow) obj;
        // Object fields go through Objects.equals, so null tags, items or manifests match other
        // nulls instead of throwing.
        if (Objects.equals(this.tag, timelineWindow.tag)
                && Objects.equals(this.mediaItem, timelineWindow.mediaItem)
                && Objects.equals(this.manifest, timelineWindow.manifest)
                && this.windowStartTimeMs == timelineWindow.windowStartTimeMs
                && this.positionInFirstPeriodUs == timelineWindow.positionInFirstPeriodUs
                && this.defaultPositionUs == timelineWindow.defaultPositionUs
                && this.isSeekable == timelineWindow.isSeekable
                && this.isDynamic == timelineWindow.isDynamic
                && this.isLive == timelineWindow.isLive
                && this.durationUs == timelineWindow.durationUs
                && this.firstPeriodIndex == timelineWindow.firstPeriodIndex
                && this.lastPeriodIndex == timelineWindow.lastPeriodIndex) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // With tag and item hashes both 0 this is 217 * 961 = 208537; tag and mediaItem are hashed
        // without null checks, unlike manifest.
        int hash = ((this.tag.hashCode() + 217) * 31 + this.mediaItem.hashCode()) * 31 * 31;
        LiveSettings liveSettings = this.manifest;
        int result = hash + (liveSettings == null ? 0 : liveSettings.hashCode());
        long value = this.windowStartTimeMs;
        // Each long is folded to an int by XORing its high and low halves, the same mix
        // Long.hashCode uses.
        result = result * 31 + (int) (value ^ value >>> 32);
        value = this.positionInFirstPeriodUs;
        result = result * 31 + (int) (value ^ value >>> 32);
        value = this.defaultPositionUs;
        result = (result * 31 + (int) (value ^ value >>> 32)) * 31 + (this.isSeekable ? 1 : 0);
        result = (result * 31 + (this.isDynamic ? 1 : 0)) * 31 + (this.isLive ? 1 : 0);
        value = this.durationUs;
        // The extra factors of 31 only scale the sum; equal windows still hash alike because every
        // field that equals compares is mixed in.
        result = (((result * 31 * 31 + (int) (value ^ value >>> 32)) * 31 + this.firstPeriodIndex) * 31 + this.lastPeriodIndex) * 31;
        return result;
    }
}
