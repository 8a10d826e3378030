/*
 * Panel that slides horizontally, with a tab view that stays visible and an arrow whose Y rotation
 * follows the panel's position. After the first layout it records its original right edge as
 * anchorX and moves itself so that only the tab's width remains to the left of that edge. Touches
 * on the tab go to a PlanTabTouchListener built with this layout, and updateArrowRotation converts
 * the current x offset into an arrow angle.
 */
package com.alreno.aruler.plan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alreno.aruler.R;

import unnamed.PlanTabTouchListener;

public class PlanLayout extends LinearLayout {

    public static final int DEFAULT_VALUE = 0;

    public View tabView;
    public ImageView arrowView;
    public boolean mirrored = false;
    public float anchorX = DEFAULT_VALUE;
    public final PlanTabTouchListener touchListener = new PlanTabTouchListener(this);

    public PlanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void updateArrowRotation(){
        // Half of the panel width not taken up by the tab; it is the distance over which the arrow
        // turns.
        float freePlaneWidth = (this.getWidth() - tabView.getWidth())/2f;
        if (!mirrored) {
            // With width 500, tab 100 (so free width 200) and anchorX 1000, an x of 600 gives 700
            // < 800 and a rotation of (1000-600-200-100)/200*180 = 90. An x of 900 fails the test
            // and pins the rotation at 180.
            if (getX() + tabView.getWidth() < anchorX - freePlaneWidth)
                arrowView.setRotationY(((anchorX - getX() - freePlaneWidth - tabView.getWidth()) / freePlaneWidth) * 180);
            else
                arrowView.setRotationY(180);
        }else {
            // With the same numbers, an x of 800 gives 900 > 800 and a rotation of
            // (1000-800-100)/200*180 = 90; smaller offsets fall through and reset the rotation to
            // 0.
            if (getX() + tabView.getWidth() > anchorX - freePlaneWidth)
                arrowView.setRotationY(((anchorX - getX() - tabView.getWidth()) / freePlaneWidth) * 180);
            else
                arrowView.setRotationY(0);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        // The child views exist only after inflation finishes, and updateArrowRotation needs
        // tabView to be non-null.
        tabView = findViewById(R.id.tab_plan_view);
        arrowView = findViewById(R.id.arrow_plan_view);

        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // Removed first so the anchor is captured only once; later layout passes would
                // otherwise shift the panel again.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The position and width are read here because they are known only after the first
                // layout pass.
                anchorX = getX()+getWidth();
                setX(anchorX - tabView.getWidth());
            }
        });
        tabView.setOnTouchListener(touchListener);
    }
}
