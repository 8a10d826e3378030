package unnamed;

/** A period of media whose tracks can be selected. */
public interface MediaPeriod extends op8 {
    /** Returns the {@link v4a} describing the available tracks. */
    v4a getTrackGroups();

    /**
     * Prepares the period.
     *
     * @param callback A {@link Callback} to receive updates from the period.
     * @param positionUs The position to provide media from, in microseconds.
     */
    void prepare(MediaPeriod.Callback callback, long positionUs);


    void maybeThrowPrepareError();


    /**
     * Selects tracks for use.
     *
     * @param trackSelections The renderer track selections.
     */
    long selectTracks(
            ch3[] trackSelections,
            boolean[] mayRetainStreamFlags,
            tb8[] streams,
            boolean[] streamResetFlags,
            long positionUs);

    long getBufferedPositionUs();

    long seekToUs(long positionUs);

    void discardBuffer(long positionUs, boolean toKeyframe);

    /**
     * Adjusts a requested seek.
     *
     * @param positionUs The requested position in microseconds.
     * @param seekParameters Parameters that control how the seek is performed.
     */
    long adjustSeekPosition(long positionUs, tk8 seekParameters);

    /**
     * Interface for callbacks to be notified of {@link MediaPeriod} events.
     */
    interface Callback extends op8.a<MediaPeriod> {

        /**
         * Invoked when the period has been prepared.
         *
         * @param mediaPeriod The prepared period.
         */
        void onPrepared(MediaPeriod mediaPeriod);
    }
}
