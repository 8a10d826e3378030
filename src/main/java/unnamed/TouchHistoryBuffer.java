package unnamed;

import java.util.ArrayDeque;

/** The last few touch points on a shape (oldest dropped first). */
public final class TouchHistoryBuffer {
    public final int capacity;
    public final ArrayDeque<Vec2> points = new ArrayDeque<>();

    public TouchHistoryBuffer(int capacity) {
        this.capacity = capacity;
    }

    public final synchronized void add(Vec2 point) {
        if (points.size() == capacity) points.removeFirst();
        points.addLast(point);
    }

    public final synchronized void clear() {
        points.clear();
    }
}
