/*
 * Wraps a platform DisplayCutout and delegates to it: equality, hash code and string form all come
 * from the wrapped cutout. Waterfall insets are read through the API 30 helper only when the
 * running SDK is 30 or higher; older releases never reach that method and get Insets2.NONE. The
 * nested helper classes keep each level-specific call in its own class.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.Path;
import android.os.Build;
import android.view.DisplayCutout;

public final class DisplayCutoutCompat {
    public final DisplayCutout cutout;

    public DisplayCutoutCompat(DisplayCutout cutout) {
        this.cutout = cutout;
    }

    public Insets2 getWaterfallInsets() {
        if (Build.VERSION.SDK_INT >= 30) {
            return Insets2.toCompatInsets(Api30Impl.getWaterfallInsets(this.cutout));
        }
        return Insets2.NONE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact same class is required, so an instance of any subclass never equals this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return this.cutout.equals(((DisplayCutoutCompat) o).cutout);
    }

    @Override
    public int hashCode() {
        return this.cutout.hashCode();
    }

    @Override
    public String toString() {
        return "DisplayCutoutCompat{" + this.cutout + "}";
    }

    public static final class Api28Impl {
        public static Path getCutoutPath(DisplayCutout obj) {
            return obj.getCutoutPath();
        }
    }

    public static final class Api30Impl {
        public static Insets getWaterfallInsets(DisplayCutout obj) {
            return obj.getWaterfallInsets();
        }
    }
}
