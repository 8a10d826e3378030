/*
 * Loads one archived project from its folder and edits it in place. The constructor reads the
 * name, thumbnail and data-type files, maps the type text to one of three SavedData subclasses,
 * and deserializes the saved data. It sets is_complete only when every step produced a value, so
 * callers should check isComplete before using type or getSavedData, which an incomplete model may
 * leave null. changeProjectName, update_paths_of_saveddata and delete_folder write back to, or
 * remove, the same folder.
 */
package com.alreno.aruler.archive.structures;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alreno.aruler.c.AnalyticsLogger;
import com.alreno.aruler.c.BitmapUtils;
import com.alreno.aruler.c.DataSerializer;
import com.alreno.aruler.c.StorageUtils;
import com.alreno.aruler.plan.PlanImageUtils;

import java.io.File;
import java.util.Date;

public class ArchiveDataModel {
    private Bitmap icon;

    private String project_name;

    private TYPE type;
    private Date modificationDate;

    private boolean is_complete;
    private String path_to_folder;

    private SavedData savedData;

    /**
     * Shared by every icon decode: a mutable bitmap in RGB_565, two bytes per pixel with no alpha.
     */
    private static BitmapFactory.Options icon_import_opts = new BitmapFactory.Options();

    /**
     * Length in pixels that create_icon_from_src gives the longer side of an icon.
     */
    private static final float icon_dim = 800f;

    public static final String project_name_filename = "name.txt", datatype_filename = "datatype.txt";

    public static final String icon_name = "th.jpg";



    static {
        icon_import_opts.inMutable = true;
        icon_import_opts.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public enum TYPE {
        PLAN, PHOTO, VIDEO
    }


    /**
     * Matches a substring of each simple class name, in the order image, video, plan, so
     * surrounding text is tolerated; unknown text gives null and a null argument throws.
     */
    public static Class convertToDataType(String data_type_content){
        if (data_type_content.contains(ImageSavedData.class.getSimpleName())) return ImageSavedData.class;
        else if (data_type_content.contains(VideoSavedData.class.getSimpleName())) return VideoSavedData.class;
        else if (data_type_content.contains(PlanSavedData.class.getSimpleName())) return PlanSavedData.class;
        else return null;
    }


    /**
     * path_to_folder is joined to file names with no separator added, so it must end with one. The
     * name and date are stored before any check, so they are kept even when the model ends up
     * incomplete.
     */
    public ArchiveDataModel(String path_to_folder, Date modDate){
        this.path_to_folder = path_to_folder;
        project_name = AnalyticsLogger.readText(path_to_folder+ project_name_filename,false);
        this.modificationDate = modDate;
        icon = BitmapFactory.decodeFile(path_to_folder+ icon_name, icon_import_opts);

        String data_type_content = AnalyticsLogger.readText(path_to_folder+ datatype_filename,false);

        if (project_name==null || project_name.length()<1) {
            is_complete = false;
            return;
        }
        if (icon==null){
            is_complete = false;
            return;
        }

        if (data_type_content==null || data_type_content.length()<1){
            is_complete = false;
            return;
        }

        Class data_type = convertToDataType(data_type_content);

        if (data_type==null){
            is_complete = false;
            return;
        }

        if(data_type.getSimpleName().contentEquals(ImageSavedData.class.getSimpleName())){
            savedData = (ImageSavedData) DataSerializer.load(path_to_folder+ SavedData.saved_data_filename,data_type);
            type = TYPE.PHOTO;
        } else if(data_type.getSimpleName().contentEquals(VideoSavedData.class.getSimpleName())){
            savedData = (VideoSavedData) DataSerializer.load(path_to_folder+ SavedData.saved_data_filename,data_type);
            type = TYPE.VIDEO;
        } else if(data_type.getSimpleName().contentEquals(PlanSavedData.class.getSimpleName())){
            savedData = (PlanSavedData) DataSerializer.load(path_to_folder+ SavedData.saved_data_filename,data_type);
            type = TYPE.PLAN;
        }

        // A null load result marks the model incomplete, although type was already set by the
        // branch above.
        if (savedData==null){
            is_complete = false;
            return;
        }

        is_complete = true;
    }


    /**
     * Scales so the longer side becomes icon_dim while keeping the aspect ratio: 1600x1200 gives
     * scale 0.5 and 800x600, and 400x300 is enlarged by 2 to the same size. Sizes are truncated by
     * the int cast, and filtering is off.
     */
    public static Bitmap create_icon_from_src(Bitmap src){
        float scale_f = icon_dim/ Math.max(src.getWidth(),src.getHeight());
        return Bitmap.createScaledBitmap(src,(int) (scale_f*src.getWidth()),(int) (scale_f*src.getHeight()),false);
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProjectName(String project_name){
        this.project_name = project_name;
    }

    public SavedData getSavedData() {
        return savedData;
    }

    public TYPE getType() {
        return type;
    }

    public boolean isComplete() {
        return is_complete;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public String getPathToFolder() {
        return path_to_folder;
    }


    /**
     * Equal names return at once, and old_name must be non-null. For a plan, the image is read
     * from the path stored in the saved data but written to plan_img.jpg in this folder. The name
     * is then changed in memory and in name.txt.
     */
    public void changeProjectName(String new_name) {
        String old_name = project_name;
        if (old_name.contentEquals(new_name)) return;
        if (type == TYPE.PLAN) {
            // the plan image shows the project name, so it is redrawn with the new one
            Bitmap plan_bitmap = BitmapUtils.loadBitmap(((PlanSavedData) getSavedData()).getPath_to_plan_image());
            PlanImageUtils.replaceProjectName(plan_bitmap, new_name, old_name);
            StorageUtils.saveBitmap(plan_bitmap, path_to_folder + PlanSavedData.plan_image_filename);
        }
        setProjectName(new_name);
        AnalyticsLogger.writeText(path_to_folder + project_name_filename, new_name);
    }

    /**
     * Only the folder on disk is removed; the fields of this object are left as they were.
     */
    public void delete_folder() {
        StorageUtils.deleteFolder(new File(path_to_folder));
    }

    /**
     * Points the stored media path at the fixed file name inside path_to_folder, then
     * re-serializes the saved data to saveddata.txt as the matching subclass. type must be set,
     * since a switch on a null enum throws NullPointerException.
     */
    public void update_paths_of_saveddata(Activity activity) {
        switch (type){
            case PHOTO:
                String full_path = path_to_folder+ ImageSavedData.image_name;
                ((ImageSavedData)savedData).setPath(full_path);
                String path_to_saveddata = path_to_folder+SavedData.saved_data_filename;
                DataSerializer.save(activity, path_to_saveddata, savedData, ImageSavedData.class);
                break;
            case VIDEO:
                full_path = path_to_folder+ VideoSavedData.video_name;
                ((VideoSavedData)savedData).setPath(full_path);
                path_to_saveddata = path_to_folder+SavedData.saved_data_filename;
                DataSerializer.save(activity, path_to_saveddata, savedData, VideoSavedData.class);
                break;
            case PLAN:
                full_path = path_to_folder+ PlanSavedData.plan_image_filename;
                ((PlanSavedData)savedData).setPath(full_path);
                path_to_saveddata = path_to_folder+SavedData.saved_data_filename;
                DataSerializer.save(activity, path_to_saveddata, savedData, PlanSavedData.class);

                break;
        }
    }
}
