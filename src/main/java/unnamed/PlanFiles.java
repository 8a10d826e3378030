package unnamed;

import com.alreno.aruler.archive_custom.structures.PlanSavedData;

/** The plan being measured, kept in the temporary folder until it is saved. */
public final class PlanFiles {
    public static final String planDataPath = AppStorage.tempDir + "plan_data";
    public static final String planImagePath = AppStorage.tempDir + PlanSavedData.plan_image_filename;
}
