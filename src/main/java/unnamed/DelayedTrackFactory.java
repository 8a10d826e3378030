/*
 * Wraps a Transport and forwards endTracks and track unchanged. Only seekMap differs: it hands the
 * delegate a DelayedSeekIndex built from this wrapper, which carries timeOffsetUs, and the given
 * index.
 */
package unnamed;

public final class DelayedTrackFactory implements Transport {
    public final long timeOffsetUs;
    public final Transport delegate;

    public DelayedTrackFactory(long timeOffsetUs, Transport delegate) {
        this.timeOffsetUs = timeOffsetUs;
        this.delegate = delegate;
    }

    @Override // unnamed.Transport
    public final void endTracks() {
        this.delegate.endTracks();
    }

    @Override // unnamed.Transport
    public final SampleSink track(int id, int type) {
        return this.delegate.track(id, type);
    }

    @Override // unnamed.Transport
    public final void seekMap(SeekIndex seekMap) {
        this.delegate.seekMap(new DelayedSeekIndex(this, seekMap, seekMap));
    }
}
