/*
 * Base saved data holding the plan data; setPath does nothing here and is overridden by subclasses
 * that store a file path.
 */
package com.alreno.aruler.archive.structures;

import com.alreno.aruler.plan.PlanData;

public class SavedData {

    PlanData planData;

    public static final String saved_data_filename = "saveddata.txt";

    public SavedData(PlanData planData) {
        this.planData = planData;
    }


    public PlanData getPlanData() {
        return planData;
    }

    public void setPath(String path) {
    }
}
