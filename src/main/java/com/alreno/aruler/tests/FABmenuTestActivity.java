/*
 * Test screen that, once the first layout has run, sets the menu FAB's end margin to half the
 * corner view's width minus half of a fixed 76dp button width.
 */
package com.alreno.aruler.tests;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.alreno.aruler.R;
import com.alreno.aruler.help_activities.FullScreenActivity;

public class FABmenuTestActivity extends FullScreenActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //  =====   init UI
        setContentView(R.layout.test_fabmenu_activity);

        // ===   set FAB position for main menu of the projects
        final View fab = findViewById(R.id.add_proj_menu_fab);
        // Views report zero width before layout, so the margin is computed in a global layout
        // listener that runs once.
        fab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, because setting new layout params triggers another layout pass
                // that would otherwise call this again.
                fab.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                float corner_w = findViewById(R.id.corner_view).getWidth();
                // 38dp times two gives 76dp, converted to pixels; at a density of 2 that is 152px.
                float fab_w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38 * 2.0f, getResources().getDisplayMetrics());
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fab.getLayoutParams();
                // Example: a 300px corner and a 152px FAB give 150 - 76 = 74px; a corner narrower
                // than the FAB gives a negative margin.
                params.setMarginEnd((int)(corner_w * 0.5f - fab_w * 0.5f));
                fab.setLayoutParams(params);
            }
        });
    }
}
