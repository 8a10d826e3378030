package unnamed;

import android.app.Dialog;
import android.content.Context;

/** A dialog in the given full-screen style (the share format choice). */
public final class FullscreenDialog extends Dialog {
    public FullscreenDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
