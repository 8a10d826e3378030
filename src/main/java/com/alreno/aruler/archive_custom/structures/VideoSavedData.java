/*
 * Pairs a PlanData with a video file path, which getPath_to_video_file returns and setPath can
 * replace. video_name holds the fixed file name for the video.
 */
package com.alreno.aruler.archive_custom.structures;

import com.alreno.aruler.plan.PlanData;

public class VideoSavedData extends SavedData {
    private String path_to_video_file;
    public final static String video_name = "video.mp4";

    public VideoSavedData(PlanData planData, String path_to_video_file) {
        super(planData);
        this.path_to_video_file = path_to_video_file;
    }

    public String getPath_to_video_file() {
        return path_to_video_file;
    }

    @Override
    public void setPath(String path) {
        this.path_to_video_file = path;
    }
}
