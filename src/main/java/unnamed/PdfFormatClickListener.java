/*
 * Builds a PDF in the app's cache directory and offers it through a send intent. On click, one
 * page is drawn: sized to the bitmap and filled with it, or, when there is no bitmap but plan data
 * exists, a white page on which the plan draws its contours. The file is written and the document
 * closed before anything is shared. If building or writing fails, the error is logged and no
 * intent is sent. The file reaches the receiving app as a FileProvider URI with read permission,
 * and the project name is sent as the text extra.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.alreno.aruler.plan.PlanData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares the document as a PDF: its preview image on a page, or for a plan without one its
 * contours, written to the cache and handed to a share target.
 */
public final class PdfFormatClickListener implements View.OnClickListener {
    /**
     * Supplies the cache directory and the context for the FileProvider, and starts the share.
     */
    public final Activity activity;
    public final String projectName;
    public final Bitmap bitmap;
    public final PlanData planData;

    public PdfFormatClickListener(Activity activity, String projectName, Bitmap bitmap, PlanData planData) {
        this.activity = activity;
        this.projectName = projectName;
        this.bitmap = bitmap;
        this.planData = planData;
    }

    @Override
    public final void onClick(View view) {
        // The same project name always maps to the same cache file, so a later share overwrites
        // the earlier PDF; a name of Room gives Room.pdf.
        File file = new File(activity.getCacheDir(), projectName + ".pdf");
        PdfDocument document = new PdfDocument();
        try {
            if (bitmap != null) {
                // The page is as many points wide and high as the bitmap has pixels, so the image
                // is drawn 1:1 from the origin with no scaling.
                PdfDocument.Page page = document.startPage(
                        new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create());
                page.getCanvas().drawBitmap(bitmap, 0f, 0f, null);
                document.finishPage(page);
            }
            // Without the plan's image, the plan is drawn from its data.
            if (bitmap == null && planData != null) {
                int width = bitmap != null ? bitmap.getWidth() : 1080;
                int height = bitmap != null ? bitmap.getHeight() : 1080;
                PdfDocument.Page page = document.startPage(
                        new PdfDocument.PageInfo.Builder(width, height, 2).create());
                Canvas canvas = page.getCanvas();
                // The page is filled white first, so the contours are drawn on a white background.
                canvas.drawColor(Color.WHITE);
                planData.drawContours(canvas);
                document.finishPage(page);
            }
            // Try-with-resources closes the stream even when writeTo throws; the exception then
            // reaches the catch below.
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            }
        } catch (IOException | RuntimeException e) {
            Log.e("ShareDocumentDialog", "pdf not written", e);
            return;
        } finally {
            // Runs on both paths, including the early return after a failure, so the document is
            // always closed.
            document.close();
        }
        // Reached only after the file was written, so the URI points at a complete PDF.
        Uri uri = FileProvider.getUriForFile(activity, "com.alreno.aruler.provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TEXT, projectName);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without any storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
