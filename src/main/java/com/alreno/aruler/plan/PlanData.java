/*
 * Holds the contour shapes of a plan and fits them into a view of a given size. It keeps one
 * overall bounding box, which is rebuilt from the per-shape bounds whenever the points move. The
 * contour methods share this object's monitor, so scaling, fitting and drawing cannot interleave.
 * updateContours must supply a list before any scaling or fitting, because only drawContours
 * tolerates a null list.
 */
package com.alreno.aruler.plan;

import android.graphics.Canvas;

import java.util.List;

import unnamed.LayoutMath;
import unnamed.MeasureOverlay;
import unnamed.Vec2;

public class PlanData {

    private static final String TAG = "||||PlanData";

    private int marksNumber;
    private List<MeasureOverlay> contours;
    /**
     * Rebuilt from every shape's bounds array by calculateGeneralBoundingBox, so each shape's
     * bounds must already be current when that runs.
     */
    private final float[] generalBoundingBox = new float[4];    // left, top, right, bottom

    private void calculateGeneralBoundingBox(final List<MeasureOverlay> contours){
        // Starting from inverted extremes lets the first shape set all four edges; with an empty
        // list the box keeps these sentinels.
        generalBoundingBox[0] = Float.MAX_VALUE;
        generalBoundingBox[1] = Float.MAX_VALUE;
        generalBoundingBox[2] = -Float.MAX_VALUE;
        generalBoundingBox[3] = -Float.MAX_VALUE;
        for (final MeasureOverlay shape: contours){
            if (generalBoundingBox[0] > shape.bounds[0]) generalBoundingBox[0] = shape.bounds[0];
            if (generalBoundingBox[1] > shape.bounds[1]) generalBoundingBox[1] = shape.bounds[1];
            if (generalBoundingBox[2] < shape.bounds[2]) generalBoundingBox[2] = shape.bounds[2];
            if (generalBoundingBox[3] < shape.bounds[3]) generalBoundingBox[3] = shape.bounds[3];
        }
        // A zero-width or zero-height box is widened by one unit, so a later fit never divides by
        // a zero extent. For example, a vertical line at x=3 from y=0 to y=10 gives the box
        // [3,0,3,10], which becomes [2.5,0,3.5,10].
        if (generalBoundingBox[2] <= generalBoundingBox[0]) {
            generalBoundingBox[0]-= 0.5f;
            generalBoundingBox[2]+= 0.5f;
        }
        if (generalBoundingBox[3] <= generalBoundingBox[1]) {
            generalBoundingBox[1]-= 0.5f;
            generalBoundingBox[3]+= 0.5f;
        }
    }

    public synchronized void scaleContours(float scaleX, float scaleY){
        for (final MeasureOverlay shape: contours){
            for (Vec2 point: shape.points){
                point.x *= scaleX;
                point.y *= scaleY;
            }
            // Shape bounds are recomputed before the overall box, which reads them; reversing the
            // order would fit the box to stale bounds.
            shape.computeBounds(shape.points);
        }
        calculateGeneralBoundingBox(contours);
    }

    public synchronized void transformToView(int width, int height){
        // Recomputed first because the point lists may have changed since the last calculation.
        calculateGeneralBoundingBox(contours);
        float offset = Math.min(width, height) / 12f;

        // The larger box extent is fitted into the smaller view side after removing a margin of
        // one twelfth on each side. For example, a 1200x1800 view gives an offset of 100 and 1000
        // usable pixels, so a box 4 wide and 2 tall gets a scale of 250.
        float scale = (Math.min(width, height)-offset*2)/Math.max(generalBoundingBox[2]-generalBoundingBox[0], generalBoundingBox[3]-generalBoundingBox[1]);

        final Vec2 center = new Vec2(LayoutMath.centered(generalBoundingBox[2]-generalBoundingBox[0], scale, width, 0.5f), LayoutMath.centered(generalBoundingBox[3]-generalBoundingBox[1], scale, height, 0.5f));
        final Vec2 origin = new Vec2(generalBoundingBox[0], generalBoundingBox[1]);

        for (final MeasureOverlay shape: contours){
            shape.scalePoints(scale, origin, center);
        }
        // The shapes were just moved in place, so the box is rebuilt to describe their new view
        // coordinates.
        calculateGeneralBoundingBox(contours);
    }

    /**
     * Stores the caller's list itself, so any later changes the caller makes to that list show up
     * here.
     */
    public synchronized void updateContours(List<MeasureOverlay> contours) {this.contours = contours;}

    public synchronized List<MeasureOverlay> getContours() {return contours;}

    public synchronized void drawContours(Canvas canvas){
        if (contours == null) return;
        // Shapes are drawn in list order, so later contours paint over earlier ones.
        for(int i=0; i<contours.size(); i++)
            contours.get(i).draw(canvas);
    }

    public void setMarksNumber(int marksNumber) {
        this.marksNumber = marksNumber;
    }

    public int getMarksNumber() {
        return marksNumber;
    }
}
