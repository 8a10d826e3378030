/*
 * Saves the temporary recorded video as a new document. It creates a uniquely named dated folder
 * and writes a type marker, the project name, a thumbnail, a copy of the video, the plan data
 * record and a creation date, then checks the folder. Only when the folder is valid does it record
 * the folder path, increase the saved video count and delete the temporary video and plan data
 * files.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.alreno.aruler.archive_custom.structures.VideoSavedData;
import com.alreno.aruler.plan.PlanData;

import java.io.File;
import java.util.Date;
import java.util.Objects;

public final class VideoSaver implements Runnable {
    @Override
    public final void run() {
        File tempVideoFile = new File(VideoFiles.tempVideoPath());
        PlanData planData = (PlanData) ObjectStore.load(PlanData.class, PlanFiles.planDataPath);

        // Throws a NullPointerException if no project name is set, before any folder is created.
        String project_name = Objects.requireNonNull(ShareDocumentDialog.projectName);
        File dir = FileUtils.createUniqueDatedDir(ShareDocumentDialog.documentPath, "Doc ");
        String documentFolder = dir.getAbsolutePath() + "/";

        FileUtils.writeText(documentFolder + "datatype.txt", "VideoSavedData");
        FileUtils.writeText(documentFolder + "name.txt", project_name);
        Bitmap bitmap_empty = ThumbnailUtils.createVideoThumbnail(tempVideoFile.getAbsolutePath(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        FileUtils.saveBitmapAsJpeg(documentFolder + "th.jpg", bitmap_empty);

        // The video is copied before the record is built because the record stores the path of the
        // new copy.
        String newVideoPath = documentFolder + "video.mp4";
        FileUtils.copyFileTo(tempVideoFile, newVideoPath);
        VideoSavedData saved_video_data = new VideoSavedData(planData, newVideoPath);
        ObjectStore.save(saved_video_data, documentFolder + "saveddata.txt");

        FileUtils.writeText(documentFolder + "creation_date.txt", DateFormats.creationDateFormat.format(new Date()));


        // check if something is saved in this newly created folder
        SavedDocument thAdapter = new SavedDocument(documentFolder);
        if (!thAdapter.isValid) documentFolder = null;

        if (documentFolder != null) {
            ShareDocumentDialog.documentPath = documentFolder;

            BuildFlags.putInt(++BuildFlags.AMEASUREMENTS_VIDEO_COUNT, "number of saved video");
            FileUtils.deleteRecursive(tempVideoFile);
            FileUtils.deleteByPath(PlanFiles.planDataPath);
        }
    }
}
