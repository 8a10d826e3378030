/*
 * Timeline wrapper that passes period lookups to the delegate, then adjusts each returned period
 * according to whether its window is dynamic.
 */
package unnamed;

import java.util.Objects;

public final class WindowedTimeline extends DelegatingTimeline {

  public final TimelineWindow window;

  public WindowedTimeline(TimelineOwner defaultWindowOffsetProvider, MediaTimeline timeline) {
    super(timeline);
    this.window = new TimelineWindow();
    Objects.requireNonNull(defaultWindowOffsetProvider);
  }

  @Override
  public final PeriodInfo getPeriod(int periodIndex, PeriodInfo period, boolean setIds) {
    MediaTimeline timeline = this.delegate;
    PeriodInfo result = timeline.getPeriod(periodIndex, period, setIds);
    timeline = this.delegate;
    // For a dynamic window, the result is reset from the passed-in period's id, uid, window index
    // and duration, with true as the last argument; otherwise it is marked as a placeholder.
    if (timeline.getWindow(result.windowIndex, this.window, 0L).isDynamic()) {
      Object id = period.id;
      Object uid = period.uid;
      int windowIndex = period.windowIndex;
      long durationUs = period.durationUs;
      AdLayout adLayout = AdLayout.EMPTY;
      result.set(id, uid, windowIndex, durationUs, true);
      return result;
    }

    result.isPlaceholder = true;
    return result;
  }
}
