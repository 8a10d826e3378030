package com.alreno.aruler.help_activities;

/**
 * Base of the screens with a toolbar and a side drawer; they set up both from their own layout.
 */
public class ToolbarDrawerActivity extends BaseAppCompatActivity {
}
