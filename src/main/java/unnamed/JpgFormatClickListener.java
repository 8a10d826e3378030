/*
 * On click, shares the JPEG at imagePath. The path becomes a content URI through the app's
 * FileProvider authority and is sent with an ACTION_SEND intent, the project name as its text; a
 * null path does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

/** Shares the document's image as a JPG through the share sheet, titled with the project name. */
public final class JpgFormatClickListener implements View.OnClickListener {
    public final Activity activity;
    public final String imagePath;
    public final String projectName;

    public JpgFormatClickListener(Activity activity, String imagePath, String projectName) {
        this.activity = activity;
        this.imagePath = imagePath;
        this.projectName = projectName;
    }

    @Override
    public void onClick(View view) {
        if (imagePath == null) return;
        // The authority must match a FileProvider registered for the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, "com.alreno.aruler.provider", new File(imagePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_TEXT, projectName);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant the receiving app cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
