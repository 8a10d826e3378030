package unnamed;

import com.alreno.aruler.ar.ARulerMainUIActivity;

public final class WarmUpRunnable implements Runnable {
    @Override
    public final void run() {
        // Static read whose value is not used.
        int initialState = ARulerMainUIActivity.INITIAL_STATE;
    }
}
