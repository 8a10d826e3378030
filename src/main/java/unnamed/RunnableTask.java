package unnamed;

import com.alreno.aruler.ar.ARulerMainUIActivity;

public final class RunnableTask
implements Runnable {

    public final Object target;

    public final int kind;

    public RunnableTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object source = target;
        // Other kinds belonged to library code that is not part of the app.
        if (kind != 0) return;
        ARulerMainUIActivity aRulerMainUIActivity = (ARulerMainUIActivity)source;
        aRulerMainUIActivity.ordinaryUiLayout.setVisibility(8);
    }
}
