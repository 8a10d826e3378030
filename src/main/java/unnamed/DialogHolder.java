package unnamed;

import android.app.Dialog;

/** The dialog the AR screen shows at the moment; the screen dismisses it when it stops. */
public final class DialogHolder {
    public static Dialog dialog;
}
