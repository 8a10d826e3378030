/*
 * Stores every argument of one PanelLayout.render call and replays that call, unchanged, each time
 * it is invoked with a composer; the second argument is ignored and UnitValue.INSTANCE is
 * returned. The constructor parameters follow render's argument order, with the composer inserted
 * after content.
 */
package unnamed;

public final class ComposableRecomposer implements TwoArgFunction {
    public final HeaderStyle headerStyle;
    public final ItemModifier modifier;
    public final ListSpacing listSpacing;
    public final IntrinsicMeasure intrinsicMeasure;
    public final int itemCount;
    public final float weight;
    public final Spacing.Padding padding;
    public final PanelShape shape;
    public final boolean enabled;
    public final PanelBorder border;
    public final PanelElevation elevation;
    public final PanelIcons icons;
    public final ComposableBlock content;
    /**
     * Changed bits from the original call; invoke ORs 1 into them before updating.
     */
    public final int changed;
    /**
     * Passed through to render unmodified on every replay.
     */
    public final int defaults;

    public ComposableRecomposer(float weight, int itemCount, int changed, int defaults, Spacing.Padding padding,
            ComposableBlock content, ItemModifier modifier, PanelBorder border, PanelIcons icons,
            ListSpacing listSpacing, IntrinsicMeasure intrinsicMeasure, HeaderStyle headerStyle,
            PanelElevation elevation, PanelShape shape, boolean enabled) {
        this.headerStyle = headerStyle;
        this.modifier = modifier;
        this.listSpacing = listSpacing;
        this.intrinsicMeasure = intrinsicMeasure;
        this.itemCount = itemCount;
        this.weight = weight;
        this.padding = padding;
        this.shape = shape;
        this.enabled = enabled;
        this.border = border;
        this.elevation = elevation;
        this.icons = icons;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        ComposeContext composer = (ComposeContext) o;
        // Bit 1 is always forced on, for example a stored 6 becomes 7 before ChangedFlags.update.
        int updatedChanged = ChangedFlags.update(this.changed | 1);
        PanelLayout.render(weight, itemCount, updatedChanged, this.defaults, this.padding, content, composer,
                modifier, border, icons, listSpacing, intrinsicMeasure, headerStyle, elevation, shape, enabled);
        return UnitValue.INSTANCE;
    }
}
