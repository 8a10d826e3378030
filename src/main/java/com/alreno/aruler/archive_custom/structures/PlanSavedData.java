/*
 * Pairs a PlanData with the file path of a plan image, which is read through its getter and can be
 * replaced through setPath. plan_image_filename holds the fixed name used for that image.
 */
package com.alreno.aruler.archive_custom.structures;

import com.alreno.aruler.plan.PlanData;

public class PlanSavedData extends SavedData {

    String path_to_plan_image;
    public static final String plan_image_filename = "plan_img.jpg";

    public PlanSavedData(PlanData pd, String plan_image_filepath){
        super(pd);
        path_to_plan_image = plan_image_filepath;
    }

    public String getPath_to_plan_image() {
        return path_to_plan_image;
    }

    @Override
    public void setPath(String path) {
        this.path_to_plan_image = path;
    }
}
