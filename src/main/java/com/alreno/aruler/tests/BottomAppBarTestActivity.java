/*
 * Activity on the toolbar-and-drawer base that shows the bottom app bar test layout and sends its
 * drawer and search button clicks to two static handlers.
 */
package com.alreno.aruler.tests;

import android.os.Bundle;
import android.view.View;

import com.alreno.aruler.R;
import com.alreno.aruler.help_activities.ToolbarDrawerActivity;

public class BottomAppBarTestActivity extends ToolbarDrawerActivity {

    private static void onDrawerClick(View v) {
    }

    private static void onSearchClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons looked up below exist only once this layout is set.
        setContentView(R.layout.test_app_bar_activity);

        findViewById(R.id.drawer_btn).setOnClickListener(v -> onDrawerClick(v));
        findViewById(R.id.search_btn).setOnClickListener(v -> onSearchClick(v));

    }
}
