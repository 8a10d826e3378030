/*
 * Base record that wraps a PlanData. setPath does nothing here and is overridden by subclasses
 * that store a file path.
 */
package com.alreno.aruler.archive_custom.structures;

import com.alreno.aruler.plan.PlanData;

public class SavedData{
    PlanData planData;

    public static final String saved_data_filename = "saveddata.txt";

    public SavedData(PlanData pd){
        planData = pd;
    }

    public PlanData getPlanData() {
        return planData;
    }

    public void setPath(String path) {
    }
}
