package unnamed;

/** The plan being measured, kept in the temporary folder until it is saved. */
public final class PlanFiles {
    public static final String planDataPath = AppStorage.tempDir + "plan_data";
    public static final String planImagePath = AppStorage.tempDir + "plan_img.jpg";
}
