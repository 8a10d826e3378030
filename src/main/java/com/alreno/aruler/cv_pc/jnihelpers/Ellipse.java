/*
 * Plain holder for one ellipse's center, size and angle as returned by the native detector.
 */
package com.alreno.aruler.cv_pc.jnihelpers;

public class Ellipse {
    public float center_x;
    public float center_y;
    public float width;
    public float height;
    public float angle;
}
