package unnamed;

import android.os.Looper;

/** Manages DRM sessions for the media being consumed. */
public interface DrmSessionManager {

    /** A reference to a {@link DrmSessionManager}. */
    interface DrmSessionReference {

        /** An empty reference. */
        EmptyDrmSessionReference NO_OP = new EmptyDrmSessionReference();

        /** Releases the reference. */
        void release();
    }

    /** A {@link DrmSessionManager} that supports no DRM schemes. */
    DrmSessionManager DUMMY =
            new DrmSessionManager() {
                @Override
                public DrmSession acquireSession(
                        DrmEventListener.EventDispatcher eventDispatcher,
                        Format format) {
                    // format must not be null. Formats without DRM init data need no session, so
                    // null is returned. Protected formats get a session already in the error
                    // state, because this manager supports no scheme, so the failure reaches the
                    // caller through the session rather than as an exception.
                    if (format.drmInitData == null) {
                        return null;
                    }
                    return new ErrorStateDrmSession(
                            new DrmSession.DrmSessionException(6001, new UnsupportedDrmException()));
                }

                // There is no per-player state, so there is nothing to record.
                @Override
                public void setPlayer(Looper playbackLooper, PlayerId playerId) {}

                @Override
                public int getCryptoType(Format format) {
                    // 1 when the format carries DRM data, 0 otherwise.
                    return format.drmInitData != null ? 1 : 0;
                }
            };

    /**
     * Called to indicate that this {@link DrmSessionManager} will be used.
     *
     * <p>Each call to this method must be followed by a call to {@link #release()}.
     */
    default void prepare() {}

    /**
     * Called to indicate that the {@link DrmSessionManager} is no longer required.
     *
     * <p>Each call to this method must correspond to an earlier call to {@link #prepare()}.
     */
    default void release() {}

    /**
     * Sets the {@link PlayerId} using the manager.
     *
     * @param playbackLooper The looper associated with the media playback thread.
     * @param playerId The {@link PlayerId}.
     */
    void setPlayer(Looper playbackLooper, PlayerId playerId);

    /**
     * Returns the crypto type that corresponds to the provided {@link Format}.
     *
     * @param format The {@link Format} that's being checked.
     * @return The crypto type required by the {@link Format}.
     */
    int getCryptoType(Format format);

    /**
     * Acquires a {@link DrmSession} for the specified {@link Format}.
     *
     * @param eventDispatcher A dispatcher to notify of events propagated by the manager, or null.
     * @param format The {@link Format} for which the {@link DrmSession} is being obtained.
     * @return The {@link DrmSession}, or null.
     */
    DrmSession acquireSession(DrmEventListener.EventDispatcher eventDispatcher, Format format);
}
