package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import javax.inject.Inject;

/** Loads an image resource (the label plates' icons) or an image file (the manual plan's photo) as a bitmap. */
public final class BitmapLoader {
    @Inject
    public BitmapLoader() {
    }

    public Bitmap load(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap load(int resId, Context context) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
