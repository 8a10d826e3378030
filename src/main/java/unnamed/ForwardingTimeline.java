/*
 * Wraps another Timeline and answers each window and period query by passing the same arguments to
 * that delegate. The counts and the next, previous, first and last window lookups are final, so
 * subclasses cannot change them. getWindow, getPeriod, getIndexOfPeriod and getUidOfPeriod stay
 * overridable, so a subclass can change what single windows and periods report while navigation
 * stays the delegate's.
 */
package unnamed;

public class ForwardingTimeline extends Timeline
{
    /**
     * Set once in the constructor and the only state held, so counts and indices here always equal
     * the delegate's.
     */
    public final Timeline delegate;
    
    @Override
    public final int getNextWindowIndex(final int n, final int n2, final boolean b) {
        return this.delegate.getNextWindowIndex(n, n2, b);
    }
    
    @Override
    public final int getFirstWindowIndex(final boolean b) {
        return this.delegate.getFirstWindowIndex(b);
    }
    
    public ForwardingTimeline(final Timeline delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public final int getWindowCount() {
        return this.delegate.getWindowCount();
    }
    
    @Override
    public TimelineWindow getWindow(final int n, final TimelineWindow timelineWindow, final long n2) {
        return this.delegate.getWindow(n, timelineWindow, n2);
    }
    
    @Override
    public final int getPeriodCount() {
        return this.delegate.getPeriodCount();
    }
    
    @Override
    public TimelinePeriod getPeriod(final int n, final TimelinePeriod period, final boolean b) {
        return this.delegate.getPeriod(n, period, b);
    }
    
    @Override
    public int getIndexOfPeriod(final Object o) {
        return this.delegate.getIndexOfPeriod(o);
    }
    
    @Override
    public Object getUidOfPeriod(final int n) {
        return this.delegate.getUidOfPeriod(n);
    }
    
    /**
     * Only the index is forwarded here, unlike getNextWindowIndex, which also passes two further
     * arguments.
     */
    @Override
    public final int getPreviousWindowIndex(final int n) {
        return this.delegate.getPreviousWindowIndex(n);
    }
    
    @Override
    public final int getLastWindowIndex(final boolean b) {
        return this.delegate.getLastWindowIndex(b);
    }
}
