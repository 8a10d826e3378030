/*
 * Saved data for a photo project: the plan data plus the photo path, which setPath repoints at
 * img.jpg in the project folder.
 */
package com.alreno.aruler.archive.structures;

import com.alreno.aruler.plan.PlanData;

public class ImageSavedData extends SavedData {

    private String path_to_image;

    public static final String image_name = "img.jpg";

    public ImageSavedData(PlanData planData, String path_to_image) {
        super(planData);
        this.path_to_image = path_to_image;
    }

    public String getPath_to_photo_image() {
        return path_to_image;
    }

    @Override
    public void setPath(String path) {
        path_to_image = path;
    }
}
