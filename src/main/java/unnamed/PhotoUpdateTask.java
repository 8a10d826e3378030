/*
 * Shows the share dialog's static preview bitmap in the dialog's shared TouchImageView and asks
 * for a redraw; it does nothing while the bitmap is null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.ortiz.touchview.TouchImageView;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoUpdateTask implements Runnable {
    @Override
    public final void run() {
        Bitmap bitmap = ShareDocumentDialog.previewBitmap;
        if (bitmap != null) {
            TouchImageView touchImageView2 = ShareDocumentDialog.photoTouchImg;
            if (touchImageView2 == null) {
                // If the view was never assigned, this helper throws, so the throw null after it
                // is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("photoTouchImg");
                throw null;
            }
            touchImageView2.setImageBitmap(bitmap);
            View touchImageView = ShareDocumentDialog.photoTouchImg;
            if (touchImageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("photoTouchImg");
                throw null;
            }
            // postInvalidate queues the redraw through the view's message loop rather than drawing
            // at once.
            touchImageView.postInvalidate();
        }
    }
}
