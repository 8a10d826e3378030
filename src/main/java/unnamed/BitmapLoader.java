package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Loads an image resource (the label plates' icons) as a bitmap. */
public final class BitmapLoader {
    private BitmapLoader() {
    }

    public static Bitmap load(int resId, Context context) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
