/*
 * Presents a single playback clock backed either by a standalone clock or by a clock supplied by a
 * renderer. enableRendererClock adopts at most one renderer clock and copies the standalone
 * clock's playback parameters into it. setPlaybackParameters writes through the renderer clock
 * first and mirrors the result into the standalone clock, so the two agree. useStandaloneClock
 * chooses which clock answers position and end queries.
 */
package unnamed;

public final class RendererClockSwitcher
implements PlaybackClock {
    public final StandaloneClock standaloneClock;
    public final ClockListener mediaClockOwner;
    public PlaybackClock rendererClock;
    public ClockRenderer rendererOwner;
    public boolean useStandaloneClock = true;
    public boolean hasSwitched;

    public RendererClockSwitcher(ClockListener mediaClockOwner, TimeSource clock) {
        this.mediaClockOwner = mediaClockOwner;
        this.standaloneClock = new StandaloneClock(clock);
    }

    public final void enableRendererClock(ClockRenderer renderer) throws PlaybackFailure {
        PlaybackClock rendererClock = renderer.getMediaClock();
        // A renderer without a clock, or one whose clock is already adopted, leaves the state
        // unchanged.
        if (rendererClock != null && rendererClock != this.rendererClock) {
            // A second, different renderer clock fails with PlaybackFailure instead of replacing
            // the first one.
            if (this.rendererClock != null) {
                IllegalStateException cause = new IllegalStateException("Multiple renderer media clocks enabled.");
                throw new PlaybackFailure(2, cause, 1000);
            }
            this.rendererClock = rendererClock;
            this.rendererOwner = renderer;
            PlaybackSettings playbackParameters = this.standaloneClock.playbackParameters;
            ((RendererPlaybackClock) rendererClock).setPlaybackParameters(playbackParameters);
        }
    }

    @Override
    public final boolean isEnded() {
        // While the standalone clock is in use, playback is never reported as ended.
        if (this.useStandaloneClock) {
            return false;
        }
        PlaybackClock clock = this.rendererClock;
        return clock.isEnded();
    }

    @Override
    public final PlaybackSettings getPlaybackParameters() {
        PlaybackSettings playbackParameters;
        // Parameters come from the renderer clock whenever one is adopted, even while positions
        // still come from the standalone clock.
        if (this.rendererClock != null) {
            playbackParameters = this.rendererClock.getPlaybackParameters();
        } else {
            playbackParameters = this.standaloneClock.playbackParameters;
        }
        return playbackParameters;
    }

    @Override
    public final void setPlaybackParameters(PlaybackSettings playbackParameters) {
        PlaybackClock clock = this.rendererClock;
        if (clock != null) {
            PlaybackClock activeClock = clock;
            activeClock.setPlaybackParameters(playbackParameters);
            // Reading the value back means the standalone clock stores whatever the renderer clock
            // actually holds, not just the request.
            playbackParameters = clock.getPlaybackParameters();
        }
        this.standaloneClock.setPlaybackParameters(playbackParameters);
    }

    @Override
    public final long getPositionUs() {
        if (this.useStandaloneClock) {
            return this.standaloneClock.getPositionUs();
        }
        PlaybackClock clock = this.rendererClock;
        return clock.getPositionUs();
    }
}
