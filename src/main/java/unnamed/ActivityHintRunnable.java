/*
 * Runs a deferred action chosen by selector, and only selector 0 does anything. Selector 0 casts
 * the target to ARulerMainUIActivity, so any other target type throws ClassCastException, and
 * shows the activity's first-run tools hint. That path opens the bottom sheet and looks up the
 * image background of the first toolbar item. When that view is found, it points toolsHint at it
 * with the choose_tool text and the hint arrow. Any other selector returns without effect.
 */
package unnamed;

import androidx.appcompat.content.res.AppCompatResources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alreno.aruler.R;
import com.alreno.aruler.ar.ARulerMainUIActivity;
import com.alreno.aruler.ui.Hint;

/**
 * Selector chooses the action. 0 shows the first-run tools hint on the target activity.
 */
public final class ActivityHintRunnable implements Runnable {
    public final int selector;
    public final Object target;

    public ActivityHintRunnable(Object obj, int i) {
        this.selector = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        View findViewById;
        int i = this.selector;
        Object obj = this.target;
        switch (i) {
            case 0:
                ARulerMainUIActivity aRulerMainUIActivity = (ARulerMainUIActivity) obj;
                // Set before the lookup, so it stays true even when no anchor view is found and no
                // hint appears.
                aRulerMainUIActivity.firstRunShown = true;
                aRulerMainUIActivity.expandBottomSheet();
                // Returns null when position 0 has no bound view holder, for example before the
                // list is laid out, and the hint is then skipped.
                RecyclerView.ViewHolder findViewHolderForAdapterPosition = aRulerMainUIActivity.toolbarController.recyclerView.findViewHolderForAdapterPosition(0);
                View view;
                if (findViewHolderForAdapterPosition != null && (view = findViewHolderForAdapterPosition.itemView) != null) {
                    findViewById = view.findViewById(R.id.tool_image_background);
                } else {
                    findViewById = null;
                }
                if (findViewById != null) {
                    // 0 is View.VISIBLE.
                    aRulerMainUIActivity.toolsHint.setVisibility(0);
                    aRulerMainUIActivity.toolsHint.setAnchorView(findViewById);
                    aRulerMainUIActivity.toolsHint.setTouchableViewBelow(findViewById);
                    aRulerMainUIActivity.toolsHint.setHintLinesOfText(aRulerMainUIActivity.getString(R.string.choose_tool));
                    Hint hint = aRulerMainUIActivity.toolsHint;
                    hint.textOffsetX = 0.0f;
                    hint.textOffsetY = 0.0f;
                    hint.setArrowImage(AppCompatResources.getDrawable(aRulerMainUIActivity, R.drawable.arrow_hint));
                    Hint arrowHint = aRulerMainUIActivity.toolsHint;
                    arrowHint.arrowScaleX = 0.0f;
                    arrowHint.arrowScaleY = 0.9f;
                    return;
                }
                return;
            default:
                // Other kinds belonged to library code that is not part of the app.
                return;
        }
    }
}
