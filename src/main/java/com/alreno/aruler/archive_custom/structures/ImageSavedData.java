/*
 * Holds a PlanData together with the path of a photo image. setPath overrides the empty version in
 * SavedData, so the stored path can be replaced after construction.
 */
package com.alreno.aruler.archive_custom.structures;

import com.alreno.aruler.plan.PlanData;

public class ImageSavedData extends SavedData {
    private String path_to_image;
    public final static String image_name = "img.jpg";

    public ImageSavedData(PlanData planData, String path_to_image) {
        super(planData);
        this.path_to_image = path_to_image;
    }

    public String getPath_to_photo_image() {
        return path_to_image;
    }

    @Override
    public void setPath(String path) {
        this.path_to_image = path;
    }
}
