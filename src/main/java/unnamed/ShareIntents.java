package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** Intents that hand a saved file to a share target. */
public final class ShareIntents {
    /** Shares the JPEG at path with text; null when there is no such file. */
    public static Intent imageShareIntent(Activity activity, String path, String text) {
        if (path == null) return null;
        File file = new File(path);
        if (!file.exists()) return null;
        Uri uri = FileProvider.getUriForFile(activity, "com.alreno.aruler.provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
