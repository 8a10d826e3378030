/*
 * Data binding for a video list item with no bound expressions. A static table maps six view ids
 * to indices 1 to 6, and bindingState is a flag word in which any nonzero bit means bindings are
 * pending.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreno.aruler.R;
import com.alreno.aruler.ui.RoundedCornerImageView;
import com.alreno.aruler.ui.swipemenu.SwipeMenuLayout;

public final class VideoItemBinding extends VideoItemBindingBase {
    public static final SparseIntArray VIEW_ID_TO_INDEX = new SparseIntArray();
    public long bindingState;

    static {
        VideoItemBinding.VIEW_ID_TO_INDEX.put(R.id.icon_iv, 1);
        VideoItemBinding.VIEW_ID_TO_INDEX.put(R.id.videoIcon, 2);
        VideoItemBinding.VIEW_ID_TO_INDEX.put(R.id.name_layout, 3);
        VideoItemBinding.VIEW_ID_TO_INDEX.put(R.id.name_tv, 4);
        VideoItemBinding.VIEW_ID_TO_INDEX.put(R.id.date_tv, 5);
        VideoItemBinding.VIEW_ID_TO_INDEX.put(R.id.lock_btn, 6);
    }

    public VideoItemBinding(View root, TextView firstText, RoundedCornerImageView firstImage, RelativeLayout relativeLayout, TextView secondText, SwipeMenuLayout swipeMenuLayout, RoundedCornerImageView secondImage) {
        super(root, firstText, firstImage, relativeLayout, secondText, swipeMenuLayout, secondImage);
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Executing bindings only clears the flags. It uses the same lock that
            // hasPendingBindings reads them under, so neither side sees a half-written long.
            this.bindingState = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.bindingState == 0L ? false : true;
        }
    }
}
