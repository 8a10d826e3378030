package unnamed;

import android.graphics.Color;

import com.alreno.aruler.AppData;

/**
 * The look a shape is drawn with: its scale (normal or large), colours and label options. A shape
 * keeps the ViewContext it was made with; resetColors changes it in place.
 */
public final class ViewContext {
    public final int scale;
    public final boolean largeScale;
    public int color = AppData.defaultColor;
    public int accentColor = AppData.defaultColor;
    public int strokeColor = Color.WHITE;
    public boolean showIcons;
    /** Large scale draws plain outlines without the dashed guides. */
    public boolean simplified;
    public boolean depthEnabled = true;
    public boolean finished;
    public boolean hideLabels;

    public ViewContext(int scale, boolean largeScale) {
        this.scale = scale;
        this.largeScale = largeScale;
        this.simplified = largeScale;
    }
}
