/*
 * Assigns a stable string id to each media period seen in playback events and tracks which period
 * is current. Each PeriodState records a window index, a window sequence number (-1 until known)
 * and, for ads, the ad period id; states live in periodStates, keyed by id. updateCurrentPeriod
 * and updatePeriods find or create states through getOrAddPeriodState, mark them created and
 * active, and tell eventListener when a state becomes the current period. lastPositionUs keeps the
 * sequence number of the last finished period, so events for older periods are ignored.
 */
package unnamed;

import java.util.HashMap;
import java.util.Random;

public final class MediaPeriodTracker {

    /**
     * Per-period record. Its sequence number can be filled in later by getOrAddPeriodState, and
     * its flags stop the created and active notifications from repeating.
     */
    public final class PeriodState {

        public final String id;
        public int windowIndex;
        public long windowSequenceNumber;
        public MediaSource.PeriodId adPeriodId;
        public boolean isCreated;
        public boolean isActive;

        public PeriodState(String id, int windowIndex, MediaSource.PeriodId periodId) {
            this.id = id;
            this.windowIndex = windowIndex;
            // A null period id leaves the sequence number unknown (-1). Only ad period ids are
            // kept, so content states have a null adPeriodId.
            this.windowSequenceNumber = (periodId == null ? -1 : periodId.windowSequenceNumber);
            if (periodId != null && periodId.isAd()) {
                this.adPeriodId = periodId;
            }
        }

        /**
         * Reports whether this period is over as of the event. With no event period id, only a
         * change of window counts, and a state with an unknown sequence is never finished. A
         * higher event sequence always finishes it; for an equal or lower one, only an ad state
         * can finish. For that, the event must be in a later period of the timeline, or in the
         * same period and past the ad: a content event whose next ad group is -1 or later, or an
         * ad in a later group or later in the same group. For example, an ad at group 1, index 0
         * is finished by an ad at group 1, index 1, but not by one in group 0.
         */
        public final boolean isFinishedAt(PlaybackAnalytics.EventTime eventTime) {
            MediaSource.PeriodId periodId = eventTime.periodId;
            MediaTimeline eventTimeline = eventTime.timeline;
            if (periodId == null) {
                return this.windowIndex != eventTime.windowIndex;
            }
            long sequence = this.windowSequenceNumber;
            if (sequence == -1) {
                return false;
            }
            if (periodId.windowSequenceNumber <= sequence) {
                MediaSource.PeriodId adId = this.adPeriodId;
                if (adId == null) {
                    return false;
                }
                int adGroup = adId.adGroupIndex;
                int eventPeriodIndex = eventTimeline.getIndexOfPeriod(periodId.periodUid);
                int adPeriodIndex = eventTimeline.getIndexOfPeriod(adId.periodUid);
                long eventSequence = periodId.windowSequenceNumber;
                if (eventSequence < adId.windowSequenceNumber || eventPeriodIndex < adPeriodIndex) {
                    return false;
                }
                if (eventPeriodIndex <= adPeriodIndex) {
                    if (!periodId.isAd()) {
                        int nextAdGroup = periodId.nextAdGroupIndex;
                        return nextAdGroup == -1 || nextAdGroup > adGroup;
                    }
                    int eventAdGroup = periodId.adGroupIndex;
                    return eventAdGroup > adGroup
                            || (eventAdGroup == adGroup && periodId.adIndexInAdGroup > adId.adIndexInAdGroup);
                }
            }
            return true;
        }

        /**
         * Re-maps windowIndex from the old timeline to the new one and returns whether the state
         * still exists. If the window existed in the old timeline, its periods are looked up by
         * uid in the new timeline, and the window of the first one found becomes the index.
         * Otherwise the old index is kept only if it is valid in the new timeline. -1 means the
         * window was removed; an ad state also needs its ad period's uid to be present in the new
         * timeline.
         */
        public final boolean updateToTimeline(MediaTimeline oldTimeline, MediaTimeline newTimeline) {
            int index = this.windowIndex;
            int newIndex = -1;
            if (index < oldTimeline.getWindowCount()) {
                MediaPeriodTracker tracker = MediaPeriodTracker.this;
                // The tracker's shared scratch window and period objects are overwritten here.
                MediaTimeline.WindowInfo window = tracker.windowScratch;
                oldTimeline.getWindow(index, window);
                for (int i = window.firstPeriodIndex; i <= window.lastPeriodIndex; i++) {
                    int periodIndex = newTimeline.getIndexOfPeriod(oldTimeline.getUidOfPeriod(i));
                    if (periodIndex != -1) {
                        newIndex = newTimeline.getPeriod(periodIndex, tracker.periodScratch, false).windowIndex;
                        break;
                    }
                }
            } else if (index < newTimeline.getWindowCount()) {
                newIndex = index;
            }
            this.windowIndex = newIndex;
            return newIndex != -1
                    && (this.adPeriodId == null || newTimeline.getIndexOfPeriod(this.adPeriodId.periodUid) != -1);
        }
    }

    /**
     * Shared source of new state ids for all trackers.
     */
    public static final SessionIdGenerator idGenerator = new SessionIdGenerator();
    /**
     * Id of the current period's state, or null before any event and after finishPeriod.
     */
    public String currentPeriodId;
    public PeriodEventListener eventListener;
    /**
     * Holds the window sequence number of the last finished period, not a position. It stays -1
     * until a period finishes, so until then the lowest accepted sequence is 0.
     */
    public long lastPositionUs;
    /**
     * Reusable scratch objects filled by timeline lookups, so lookups do not allocate.
     */
    public final MediaTimeline.PeriodInfo periodScratch;
    public final HashMap<String, PeriodState> periodStates;
    public MediaTimeline timeline;

    public final MediaTimeline.WindowInfo windowScratch;
    public static final Random random = new Random();


    public MediaPeriodTracker() {
        this.windowScratch = new MediaTimeline.WindowInfo();
        this.periodScratch = new MediaTimeline.PeriodInfo();
        this.periodStates = new HashMap<>();
        // Starts on the empty timeline with no finished period.
        this.timeline = MediaTimeline.EMPTY;
        this.lastPositionUs = -1;
    }

    /**
     * Records the period's sequence number, if known, as the last finished one and clears the
     * current period; the state itself stays in periodStates.
     */
    public final void finishPeriod(PeriodState periodState) {
        long sequence = periodState.windowSequenceNumber;
        if (sequence != -1) {
            this.lastPositionUs = sequence;
        }
        this.currentPeriodId = null;
    }

    /**
     * Finds the best existing state for the window and period id, or creates and stores a new one.
     * A match needs the same window when there is no period id; for a content id, a content state
     * with an equal sequence; for an ad id, an ad state with equal sequence, group and index.
     * Among matches the lowest sequence wins, a state with -1 replaces any earlier pick, and on a
     * tie between two ad states the later one wins.
     */
    public final PeriodState getOrAddPeriodState(int windowIndex, MediaSource.PeriodId periodId) {
        PeriodState bestMatch = null;
        long bestSequence = Long.MAX_VALUE;
        for (PeriodState candidate : MediaPeriodTracker.this.periodStates.values()) {
            long candidateSequence = candidate.windowSequenceNumber;
            MediaSource.PeriodId candidateAdId = candidate.adPeriodId;
            // Fills in a still-unknown sequence lazily, but only if it is not older than the
            // current state's sequence (or the last finished + 1). For example, with the current
            // state at 5, an event sequence of 7 is adopted and 4 is not.
            if (candidateSequence == -1 && windowIndex == candidate.windowIndex && periodId != null) {
                long sequence = periodId.windowSequenceNumber;
                PeriodState current = MediaPeriodTracker.this.periodStates.get(MediaPeriodTracker.this.currentPeriodId);
                long minSequence;
                if (current == null || (minSequence = current.windowSequenceNumber) == -1) {
                    minSequence = MediaPeriodTracker.this.lastPositionUs + 1;
                }
                if (sequence >= minSequence) {
                    candidate.windowSequenceNumber = sequence;
                }
            }
            if (periodId == null) {
                if (windowIndex != candidate.windowIndex) {
                    continue;
                }
            } else if (candidateAdId == null) {
                if (periodId.isAd() || periodId.windowSequenceNumber != candidate.windowSequenceNumber) {
                    continue;
                }
            } else if (periodId.windowSequenceNumber != candidateAdId.windowSequenceNumber
                    || periodId.adGroupIndex != candidateAdId.adGroupIndex
                    || periodId.adIndexInAdGroup != candidateAdId.adIndexInAdGroup) {
                continue;
            }
            long sequence = candidate.windowSequenceNumber;
            if (sequence == -1 || sequence < bestSequence
                    || (sequence == bestSequence && bestMatch.adPeriodId != null && candidateAdId != null)) {
                bestMatch = candidate;
                bestSequence = sequence;
            }
        }

        if (bestMatch == null) {
            // A fresh id from idGenerator keys the new state.
            String id = (String) idGenerator.get();
            bestMatch = new PeriodState(id, windowIndex, periodId);
            this.periodStates.put(id, bestMatch);
        }
        return bestMatch;
    }

    /**
     * Finds the period's window from its uid in the given timeline, then returns the id of the
     * matching or new state. It is synchronized, like updatePeriods, because both touch
     * periodStates and periodScratch.
     */
    public final synchronized String getPeriodStateId(MediaTimeline mediaTimeline, MediaSource.PeriodId periodId) {
        return getOrAddPeriodState(mediaTimeline.getPeriodByUid(periodId.periodUid, this.periodScratch).windowIndex, periodId).id;
    }

    /**
     * Moves the current period to the one in the event. On an empty timeline, the current period,
     * if any, is finished and nothing else changes. Otherwise currentPeriodId is replaced and
     * updatePeriods runs for the event. For an ad event, a content state with the same sequence
     * and period uid is then ensured, unless the previous state was this same ad.
     */
    public final void updateCurrentPeriod(PlaybackAnalytics.EventTime eventTime) {
        MediaTimeline eventTimeline = eventTime.timeline;
        int windowIndex = eventTime.windowIndex;
        MediaSource.PeriodId periodId = eventTime.periodId;
        boolean isEmpty = eventTimeline.isEmpty();
        String previousId = this.currentPeriodId;
        if (isEmpty) {
            if (previousId != null) {
                PeriodState previous = this.periodStates.get(previousId);
                // Throws a NullPointerException if the current id has no stored state.
                previous.getClass();
                finishPeriod(previous);
            }
            return;
        }
        // Read before currentPeriodId changes, so the ad check below compares against the old
        // period.
        PeriodState previous = this.periodStates.get(previousId);
        this.currentPeriodId = getOrAddPeriodState(windowIndex, periodId).id;
        updatePeriods(eventTime);
        if (periodId != null) {
            long sequence = periodId.windowSequenceNumber;
            if (periodId.isAd()) {
                // An ad in the same group as the previous one needs no content period.
                if (previous != null && previous.windowSequenceNumber == sequence) {
                    MediaSource.PeriodId previousAdId = previous.adPeriodId;
                    if (previousAdId != null && previousAdId.adGroupIndex == periodId.adGroupIndex
                            && previousAdId.adIndexInAdGroup == periodId.adIndexInAdGroup) {
                        return;
                    }
                }
                getOrAddPeriodState(windowIndex, new MediaSource.PeriodId(sequence, periodId.periodUid));
                this.eventListener.getClass();
            }
        }
    }

    /**
     * Registers the event's period and marks it created and, if it is current, active. Events
     * older than the current state's sequence (or the last finished + 1) are dropped. So are
     * events for another window while the current state's sequence is still unknown.
     * onPeriodActive fires at most once per state, and only when that state's id equals
     * currentPeriodId.
     */
    public final synchronized void updatePeriods(PlaybackAnalytics.EventTime eventTime) {
        // Requires eventListener to be set; a null listener throws a NullPointerException before
        // any state changes.
        this.eventListener.getClass();
        if (eventTime.timeline.isEmpty()) {
            return;
        }
        MediaSource.PeriodId periodId = eventTime.periodId;
        if (periodId != null) {
            long sequence = periodId.windowSequenceNumber;
            PeriodState current = this.periodStates.get(this.currentPeriodId);
            long minSequence;
            if (current == null || (minSequence = current.windowSequenceNumber) == -1) {
                minSequence = this.lastPositionUs + 1;
            }
            // Ignore events for periods that are already finished.
            if (sequence < minSequence) {
                return;
            }
            PeriodState currentState = this.periodStates.get(this.currentPeriodId);
            if (currentState != null && currentState.windowSequenceNumber == -1
                    && currentState.windowIndex != eventTime.windowIndex) {
                return;
            }
        }
        PeriodState periodState = getOrAddPeriodState(eventTime.windowIndex, eventTime.periodId);
        // The first accepted event sets the current period when none is set.
        if (this.currentPeriodId == null) {
            this.currentPeriodId = periodState.id;
        }
        MediaSource.PeriodId eventPeriodId = eventTime.periodId;
        if (eventPeriodId != null && eventPeriodId.isAd()) {
            MediaSource.PeriodId adId = eventTime.periodId;
            // A second id, built from the ad's group index, sequence and period uid, gets its own
            // state; that state is marked created only once.
            MediaSource.PeriodId contentId = new MediaSource.PeriodId(adId.adGroupIndex, adId.windowSequenceNumber, adId.periodUid);
            PeriodState contentState = getOrAddPeriodState(eventTime.windowIndex, contentId);
            if (!contentState.isCreated) {
                contentState.isCreated = true;
                eventTime.timeline.getPeriodByUid(eventTime.periodId.periodUid, this.periodScratch);
                this.periodScratch.getAdGroupTimeUs(eventTime.periodId.adGroupIndex);
                Math.max(0L, ConstantsHolder2.usToMs(0L) + ConstantsHolder2.usToMs(this.periodScratch.positionInWindowUs));
                this.eventListener.getClass();
            }
        }
        if (!periodState.isCreated) {
            periodState.isCreated = true;
            this.eventListener.getClass();
        }
        // Fires only for the current state and only on its first activation.
        if (periodState.id.equals(this.currentPeriodId) && !periodState.isActive) {
            periodState.isActive = true;
            this.eventListener.onPeriodActive(eventTime, periodState.id);
        }
    }
}
