/*
 * Event object that keeps no state; invoke casts its value to AnalyticsObserver, so a value of
 * another type throws ClassCastException.
 */
package unnamed;

public final class ResultConsumer2 implements EventDispatch.Event {

    public ResultConsumer2(AnalyticsObserver.EventTime factory, EventDetails owner) {

    }

    @Override
    public void invoke(Object value) {
        AnalyticsObserver result = (AnalyticsObserver) value;
    }
}
