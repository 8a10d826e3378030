package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import com.alreno.aruler.ar.ARulerMainUIActivity;
import com.alreno.aruler.plan.PlanView;

import java.io.FileOutputStream;
import java.io.IOException;

/** Selector 0: draws the plan view into the share file (JPEG, white background) and keeps its data. */
public final class SharePlanTask implements Runnable {
    public final ARulerMainUIActivity activity;
    public final int selector;

    public SharePlanTask(ARulerMainUIActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public final void run() {
        PlanView view = activity.planViewHolder.planView;
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        activity.planViewHolder.planData.drawContours(canvas);
        try (FileOutputStream out = new FileOutputStream(PlanFiles.planImagePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            ObjectStore.save(activity.planViewHolder.planData, PlanFiles.planDataPath);
            // The shared path is the project folder that the dialog saves the plan into.
            activity.sharedFilePath = AppStorage.recentDir;
        } catch (IOException e) {
            Log.e("ARulerMainUIActivity", "plan not written", e);
        }
    }
}
