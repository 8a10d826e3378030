package unnamed;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.alreno.aruler.ui.AdviceLayout;

/**
 * Once the multiple-advice text is laid out, the progress segments under it take its width; the
 * listener then removes itself.
 */
public final class AdviceLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AdviceLayout layout;

    public AdviceLayoutListener(AdviceLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        layout.getAdviceMultiple().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ViewGroup.LayoutParams params = layout.getProgressView().getLayoutParams();
        params.width = layout.getAdviceMultiple().getWidth();
        layout.getProgressView().setLayoutParams(params);
    }
}
