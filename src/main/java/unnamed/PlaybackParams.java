/*
 * Immutable description of a media period's positions, duration and ad flags. The constructor
 * asserts the flag rules: isSkipped and isSkippable each need isAd, and isPreparing excludes ad,
 * skippable and skipped. Each with method returns this when the value is unchanged. Otherwise it
 * copies every other field into a new instance, which runs those assertions again. equals and
 * hashCode both cover all ten fields.
 */
package unnamed;

public final class PlaybackParams {

    public final MediaSource.PeriodId periodId;
    public final long startPositionUs;
    public final long durationUs;
    public final long requestedPositionUs;
    public final long contentPositionUs;
    public final boolean isBuffered;
    public final boolean isPreparing;
    public final boolean isAd;
    public final boolean isSkippable;
    public final boolean isSkipped;

    public PlaybackParams(MediaSource.PeriodId periodId, long startPositionUs, long durationUs, long requestedPositionUs, long contentPositionUs, boolean isBuffered, boolean isPreparing, boolean isAd, boolean isSkippable, boolean isSkipped) {
        boolean allowed = true;
        Assertions.checkArgument(!isSkipped || isAd);
        Assertions.checkArgument(!isSkippable || isAd);
        // The ternary binds looser than || and &&, so this reads as (!isPreparing || (!isAd &&
        // !isSkippable && !isSkipped)) ? true : false. For example, isPreparing true with isAd
        // true gives false and the assertion fails.
        Assertions.checkArgument(!isPreparing || !isAd && !isSkippable && !isSkipped ? allowed : false);
        this.periodId = periodId;
        this.startPositionUs = startPositionUs;
        this.durationUs = durationUs;
        this.requestedPositionUs = requestedPositionUs;
        this.contentPositionUs = contentPositionUs;
        this.isBuffered = isBuffered;
        this.isPreparing = isPreparing;
        this.isAd = isAd;
        this.isSkippable = isSkippable;
        this.isSkipped = isSkipped;
    }

    public final PlaybackParams withDurationUs(long newDurationUs) {
        // An unchanged value returns the same object, so no allocation and no assertions run.
        if (newDurationUs == this.durationUs) {
            return this;
        }
        MediaSource.PeriodId periodId = this.periodId;
        long startPositionUs = this.startPositionUs;
        long requestedPositionUs = this.requestedPositionUs;
        long contentPositionUs = this.contentPositionUs;
        boolean isBuffered = this.isBuffered;
        boolean isPreparing = this.isPreparing;
        boolean isAd = this.isAd;
        boolean isSkippable = this.isSkippable;
        boolean isSkipped = this.isSkipped;
        PlaybackParams updated = new PlaybackParams(periodId, startPositionUs, newDurationUs, requestedPositionUs, contentPositionUs, isBuffered, isPreparing, isAd, isSkippable, isSkipped);
        return updated;
    }

    public final PlaybackParams withStartPositionUs(long newStartPositionUs) {
        if (newStartPositionUs == this.startPositionUs) {
            return this;
        }
        MediaSource.PeriodId periodId = this.periodId;
        long durationUs = this.durationUs;
        long requestedPositionUs = this.requestedPositionUs;
        long contentPositionUs = this.contentPositionUs;
        boolean isBuffered = this.isBuffered;
        boolean isPreparing = this.isPreparing;
        boolean isAd = this.isAd;
        boolean isSkippable = this.isSkippable;
        boolean isSkipped = this.isSkipped;
        PlaybackParams updated = new PlaybackParams(periodId, newStartPositionUs, durationUs, requestedPositionUs, contentPositionUs, isBuffered, isPreparing, isAd, isSkippable, isSkipped);
        return updated;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object != null && PlaybackParams.class == object.getClass()) {
            PlaybackParams other = (PlaybackParams)object;
            // The primitive fields are compared first, and periodId.equals runs only when all of
            // them match; a null periodId on this side throws NullPointerException.
            if (this.startPositionUs == other.startPositionUs && this.durationUs == other.durationUs && this.requestedPositionUs == other.requestedPositionUs && this.contentPositionUs == other.contentPositionUs && this.isBuffered == other.isBuffered && this.isPreparing == other.isPreparing && this.isAd == other.isAd && this.isSkippable == other.isSkippable && this.isSkipped == other.isSkipped && this.periodId.equals(other.periodId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The periodId hash seeds the value, so a null periodId throws here as well.
        int hash = this.periodId.hashCode();
        // Each step multiplies by 31 and adds the next field, starting from 527 plus the periodId
        // hash. Longs are cast with (int), which keeps only their low 32 bits; for example,
        // 4294967297L (2^32 + 1) contributes 1.
        hash = (((hash + 527) * 31 + (int)this.startPositionUs) * 31 + (int)this.durationUs) * 31 + (int)this.requestedPositionUs;
        hash = ((hash * 31 + (int)this.contentPositionUs) * 31 + (this.isBuffered ? 1 : 0)) * 31 + (this.isPreparing ? 1 : 0);
        // Each boolean contributes 1 when true and 0 when false.
        hash = hash * 31 + (this.isAd ? 1 : 0);
        return ((hash * 31 + (this.isSkippable ? 1 : 0)) * 31 + (this.isSkipped ? 1 : 0));
    }
}
