package unnamed;

import com.alreno.aruler.ar.ARulerActivity;

import java.util.ArrayList;

/**
 * The AR screen's recent draw states, the newest last. When full, adding drops the oldest, so a
 * full history holding one state means the state has not changed lately.
 */
public final class DrawStateHistory {
    public final States states = new States(5);

    public static final class States extends ArrayList<ARulerActivity.DrawState> {
        public final int capacity;

        public States(int capacity) {
            super(capacity);
            this.capacity = capacity;
        }

        @Override
        public boolean add(ARulerActivity.DrawState state) {
            if (size() == capacity) remove(0);
            return super.add(state);
        }
    }
}
