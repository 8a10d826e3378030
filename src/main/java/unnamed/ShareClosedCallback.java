package unnamed;

import com.alreno.aruler.ar.ARulerMainUIActivity;

/** The share dialog closed (saved or not): the session time runs again from now. */
public final class ShareClosedCallback implements ShareDocumentDialog.ShareResultListener {
    public final ARulerMainUIActivity activity;

    public ShareClosedCallback(ARulerMainUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShareResult(int resultCode, String documentPath) {
        activity.sessionStartSec = System.currentTimeMillis() / 1000L;
    }
}
