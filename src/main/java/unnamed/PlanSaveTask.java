/*
 * Reads the plan data and the rendered plan image from the PlanFiles paths. It writes them into a
 * new numbered "Doc " folder under the current document path, along with a thumbnail, the project
 * name, a type marker and a creation date. SavedDocument then checks the folder. Only a valid
 * folder becomes the new document path, raises the saved plan count and removes the temporary plan
 * image.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alreno.aruler.archive_custom.structures.PlanSavedData;
import com.alreno.aruler.plan.PlanData;

import java.util.Date;

public final class PlanSaveTask implements Runnable {
    @Override
    public final void run() {
        PlanData planData = (PlanData) ObjectStore.load(PlanData.class, PlanFiles.planDataPath);

        Bitmap planRender_bm = BitmapFactory.decodeFile(PlanFiles.planImagePath, SavedDocument.decodeOptions);

        String projName = ShareDocumentDialog.documentPath;   // remember current save path
        String p_name = ShareDocumentDialog.projectName;      // remember current project name

        String saved_path = null;

        // save plan data
        if (planRender_bm != null) {
            try {
                String folderPath = FileUtils.createNumberedFolder(projName, "Doc ").getAbsolutePath() + "/";
                FileUtils.writeText(folderPath.concat("datatype.txt"), "PlanSavedData");
                FileUtils.writeText(folderPath.concat("name.txt"), p_name);
                Bitmap thumbnail = SavedDocument.createThumbnail(planRender_bm);
                FileUtils.saveBitmapAsJpeg(folderPath.concat("th.jpg"), thumbnail);
                String planImagePath = folderPath.concat("plan_img.jpg");
                FileUtils.saveBitmapAsJpeg(planImagePath, planRender_bm);
                ObjectStore.save(new PlanSavedData(planData, planImagePath), folderPath.concat("saveddata.txt"));
                FileUtils.writeText(folderPath.concat("creation_date.txt"), DateFormats.creationDateFormat.format(new Date()));
                // The folder is accepted only once SavedDocument reads it back as valid. A partly
                // written folder leaves saved_path null.
                if (new SavedDocument(folderPath).isValid) {
                    saved_path = folderPath;
                }
            } catch (Exception e) {
                // Any failure while writing is only logged, which leaves saved_path null.
                e.printStackTrace();
            }
        }

        if (saved_path != null) {
            ShareDocumentDialog.documentPath = saved_path;

            BuildFlags.putInt(++BuildFlags.AMEASUREMENTS_PLAN_COUNT, "nubmer of saved planes");

            FileUtils.deleteByPath( PlanFiles.planImagePath );
        }
        return;

    }
}
