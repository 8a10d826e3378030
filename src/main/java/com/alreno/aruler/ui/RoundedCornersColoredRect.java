package com.alreno.aruler.ui;

import unnamed.Styleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

/**
 * Custom {@link View} which is having round corners
 */
public class RoundedCornersColoredRect extends View {

    // twice the radius below
    public final int cornerDiameter;
    // the radius of the round corner
    public int cornerRadius;
    // the paint for the filling of the rectangle
    public final Paint fillPaint = new Paint();
    // if true, the size of the view will keep the width to height ration of 1
    public final boolean keepSquare;
    // if true there are rounded corners, according to the inner attributes
    public final boolean  roundTopLeft, roundTopRight, roundBottomLeft, roundBottomRight, roundAll;

    /**
     * roundAll defaults to true, so the per-corner flags only matter when it is set to false.
     */
    public RoundedCornersColoredRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fetching the ratio of the view
        final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.BASE);
        try {
            keepSquare = a.getBoolean(0, true);
            // Applies the width/height ratio.
            requestLayout();
        } finally {
            a.recycle();
        }

        // fetching all rounded rect' attributes
        final TypedArray ac = context.obtainStyledAttributes(attrs, Styleables.ROUNDED_RECT);
        // The dimension radius wins over the integer one. When neither is above 0, cornerRadius
        // stays 0 and every corner is square. A radius of 12 gives a diameter of 24, so each arc
        // is drawn in a 24 x 24 box.
        try {
            // the background color
            int background_color = ac.getColor(5, -1);
            // round for all corners
            int corner_radius_global = ac.getInteger(6, -1);
            // round for all corners as dimension
            int corner_radius_global_dimens = ac.getDimensionPixelOffset(7, -1);
            // whether the top left angle is rounded
            roundTopLeft = ac.getBoolean(1, true);
            // whether the top right angle is rounded
            roundTopRight = ac.getBoolean(3, true);
            // whether the bottom left angle is rounded
            roundBottomLeft = ac.getBoolean(0, true);
            // whether the bottom right angle is rounded
            roundBottomRight = ac.getBoolean(2, true);
            // whether all four corners are rounded
            roundAll = ac.getBoolean(4, true);

            // applies the dimension corner radius if exists
            if (corner_radius_global_dimens > 0)
                cornerRadius = corner_radius_global_dimens;
                // applies the corner radius if dimension corner radius isn't applied
            else
                if (corner_radius_global > 0)
                    cornerRadius = corner_radius_global;

            // the diameter used for the corner arcs in onDraw
            cornerDiameter = cornerRadius * 2;

            // set the background color
            fillPaint.setColor(background_color);
            // anti aliasing rounder edges
            fillPaint.setAntiAlias(true);
            // only filling (without borders)
            fillPaint.setStyle(Paint.Style.FILL);

            // refresh the view
            invalidate();
        } finally {
            ac.recycle();
        }
    }

    /**
     * Because of the DIFFERENCE clip, color is painted only outside the path. The rounded-off
     * corner pieces get filled and the inner shape stays transparent.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        // Variable for storing the view as a rectangle
        RectF square = new RectF(0, 0, getWidth(), getHeight());
        // rect as a path where not rounded angle is plain
        Path mutatedSquare  = new Path();


        if (roundAll){
            mutatedSquare.addRoundRect(square, cornerRadius, cornerRadius, Path.Direction.CW);
        }else {
            // The outline is walked clockwise from the top-left. Each rounded corner adds a 90
            // degree arc in a cornerDiameter box, and a square corner is just a line to it.
            if (roundTopLeft){
                mutatedSquare.moveTo(0, cornerRadius);
                mutatedSquare.arcTo(new RectF(0,0, cornerDiameter, cornerDiameter), 180, 90, false);
            }else {
                mutatedSquare.moveTo(0, 0);
            }

            if (roundTopRight){
                mutatedSquare.lineTo(getWidth()-cornerRadius, 0);
                mutatedSquare.arcTo(new RectF(getWidth()-cornerDiameter,0,getWidth(),cornerDiameter), 270, 90, false);
            }else {
                mutatedSquare.lineTo(getWidth(), 0);
            }

            if (roundBottomRight){
                mutatedSquare.lineTo(getWidth(),getHeight()-cornerRadius);
                // 360 and 450 equal 0 and 90 degrees, continuing the clockwise sweep at the
                // bottom-right and bottom-left corners.
                mutatedSquare.arcTo(new RectF(getWidth()-cornerDiameter,getHeight()-cornerDiameter,getWidth(),getHeight()), 360, 90, false);
            }else {
                mutatedSquare.lineTo(getWidth(),getHeight());
            }

            if (roundBottomLeft){
                mutatedSquare.lineTo(cornerRadius,getHeight());
                mutatedSquare.arcTo(new RectF(0,getHeight()-cornerDiameter,cornerDiameter,getHeight()), 450, 90, false);
            }else {
                mutatedSquare.lineTo(0,getHeight());
            }

            if (roundTopLeft) {
                mutatedSquare.lineTo(0,cornerRadius);
            }else {
                mutatedSquare.lineTo(0,0);
            }
        }

        // With DIFFERENCE, the rectangle below is drawn only where it lies outside the path.
        canvas.clipPath(mutatedSquare, Region.Op.DIFFERENCE);

        // Draw the rectangle
        canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
    }

    /**
     * Same square rule as the image view: 300 x 100 becomes 300 x 300 with keepSquare and 100 x
     * 100 without it.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();


            if (keepSquare)
                setMeasuredDimension(width, width);
            else setMeasuredDimension(height, height);


    }
}
