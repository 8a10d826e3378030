/*
 * Saved data for a plan project, holding the plan image path; ArchiveDataModel reads it when
 * renaming, and setPath repoints it at plan_img.jpg.
 */
package com.alreno.aruler.archive.structures;

import com.alreno.aruler.plan.PlanData;

public class PlanSavedData extends SavedData {

    String path_to_plan_image;

    public static final String plan_image_filename = "plan_img.jpg";

    public PlanSavedData(PlanData planData, String path_to_plan_image) {
        super(planData);
        this.path_to_plan_image = path_to_plan_image;
    }

    public String getPath_to_plan_image() {
        return path_to_plan_image;
    }

    @Override
    public void setPath(String path) {
        path_to_plan_image = path;
    }
}
