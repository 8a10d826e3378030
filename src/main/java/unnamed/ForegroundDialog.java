package unnamed;

import android.app.Dialog;
import android.content.Context;

/** A dialog in the given (full-screen) style, drawn above the screen. */
public final class ForegroundDialog extends Dialog {
    public ForegroundDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
