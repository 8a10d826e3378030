/*
 * Toolbar whose background is a filled, shadowed Material shape with a bottom-app-bar cradle cut
 * into its top edge; the cradle's margin, corner radius, diameter and vertical offset come from
 * styled attributes read once in the constructor.
 */
package com.alreno.aruler.tests;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomappbar.BottomAppBarTopEdgeTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapePathModel;

import unnamed.Styleables;

public class CustomBottomAppBar extends Toolbar {

    private final BottomAppBarTopEdgeTreatment edgeTreatment;
    private final MaterialShapeDrawable shapeDrawable;

    public CustomBottomAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.bottom_app_bar);
        // Each dimension defaults to 0 when unset and is read as whole pixels before widening to
        // float.
        float fabCradleMargin = typedArray.getDimensionPixelOffset(2, 0);
        float fabCornerRadius = typedArray.getDimensionPixelOffset(3, 0);
        float fabDiameter = typedArray.getDimensionPixelOffset(1, 0);
        float cradleVerticalOffset = typedArray.getDimensionPixelOffset(4, 0);
        typedArray.recycle();

        edgeTreatment = new BottomAppBarTopEdgeTreatment(fabCradleMargin, fabCornerRadius, cradleVerticalOffset);
        // The diameter read at index 1 is doubled here, so an attribute of 28px yields a 56px
        // cradle diameter.
        edgeTreatment.setFabDiameter(2*fabDiameter);

        ShapePathModel shapePathModel = new ShapePathModel();
        // Only the top edge gets the cradle treatment; the other edges keep the path model's
        // defaults.
        shapePathModel.setTopEdge(edgeTreatment);
        shapeDrawable = new MaterialShapeDrawable(shapePathModel);
        shapeDrawable.setShadowEnabled(true);
        shapeDrawable.setPaintStyle(Paint.Style.FILL);
        shapeDrawable.setElevation(8);
        shapeDrawable.setFillColor(ColorStateList.valueOf(Color.parseColor("#140c2b")));
        ViewCompat.setBackground(this, shapeDrawable);

    }
}
