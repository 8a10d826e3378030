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
        File tempVideoFile = new File(RecordingPaths.getTempVideoPath());
        PlanData planData = (PlanData) JsonStorage.load(PlanData.class, RecordingPaths.tempPlanDataPath);

        String project_name = Objects.requireNonNull(ProjectState.projectName);
        File dir = FileUtils.createUniqueDatedDir(ProjectState.documentPath, "Doc ");
        String documentFolder = dir.getAbsolutePath() + "/";

        TextFileUtils.writeText(documentFolder + "datatype.txt", "VideoSavedData");
        TextFileUtils.writeText(documentFolder + "name.txt", project_name);
        Bitmap bitmap_empty = ThumbnailUtils.createVideoThumbnail(tempVideoFile.getAbsolutePath(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        FileUtils.saveBitmapAsJpeg(documentFolder + "th.jpg", bitmap_empty);

        String newVideoPath = documentFolder + "video.mp4";
        FileUtils.copyFileTo(tempVideoFile, newVideoPath);
        VideoSavedData saved_video_data = new VideoSavedData(planData, newVideoPath);
        JsonStorage.save(documentFolder + "saveddata.txt", saved_video_data, VideoSavedData.class);

        TextFileUtils.writeText(documentFolder + "creation_date.txt", DateFormats.savingFormat.format(new Date()));


        // check if something is saved in this newly created folder
        DocumentThumbnail thAdapter = new DocumentThumbnail(documentFolder);
        if (!thAdapter.isValid) documentFolder = null;

        if (documentFolder != null) {
            ProjectState.documentPath = documentFolder;

            BuildFlags.putInt(++BuildFlags.AMEASUREMENTS_VIDEO_COUNT, "number of saved video");
            FileUtils.deleteRecursive(tempVideoFile);
            FileUtils.deleteByPath(RecordingPaths.tempPlanDataPath);
        }
    }
}
