/*
 * Runnable with two jobs chosen by kind. Kind 0 saves a Bitmap target as a JPEG to
 * AppPaths.snapshotFile and skips a null bitmap. Any other kind disables a View target and, for a
 * ViewGroup, its direct children.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

public final class ArtifactRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ArtifactRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (this.kind != 0) {
            View view = (View) this.target;
            view.setEnabled(false);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                int childCount = group.getChildCount();
                if (childCount >= 0) {
                    int index = 0;

                    // Visits indices 0 through childCount inclusive; getChildAt returns null at
                    // childCount, one past the last child, and the null check skips it. Deeper
                    // descendants are not disabled.
                    while (true) {
                        View child = group.getChildAt(index);
                        if (child != null) {
                            child.setEnabled(false);
                        }

                        if (index == childCount) {
                            break;
                        }
                        ++index;
                    }
                }
            }

        } else {
            Bitmap bitmap = (Bitmap) this.target;
            if (bitmap != null) {
                FileUtils.saveBitmapAsJpeg(AppPaths.snapshotFile, bitmap);
            }
        }

    }
}
