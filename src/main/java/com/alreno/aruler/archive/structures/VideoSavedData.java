/*
 * Saved data for a video project: the plan data plus the video path, which setPath repoints at
 * video.mp4 in the project folder.
 */
package com.alreno.aruler.archive.structures;

import com.alreno.aruler.plan.PlanData;

public class VideoSavedData extends SavedData {

    private String path_to_video_file;

    public static final String video_name = "video.mp4";

    public VideoSavedData(PlanData planData, String path_to_video_file) {
        super(planData);
        this.path_to_video_file = path_to_video_file;
    }

    public String getPath_to_video_file() {
        return path_to_video_file;
    }

    @Override
    public void setPath(String path) {
        path_to_video_file = path;
    }
}
