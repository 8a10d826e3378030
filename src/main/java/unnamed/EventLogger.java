package unnamed;

/** The AR screen's event log, keeping at most capacity recent entries. */
public final class EventLogger {
    public final int capacity;

    public EventLogger(int capacity) {
        this.capacity = capacity;
    }
}
