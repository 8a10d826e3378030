package unnamed;

/**
 * Draw lambda that fills a downward-pointing shape with a rounded tip in the stored color. Every
 * coordinate is converted to pixels through the draw scope.
 */
public final class PathIconDrawer implements ObjectFunction {
    public final long color;

    public PathIconDrawer(long color) {
        this.color = color;
    }

    @Override
    public final Object invoke(Object obj) {
        IconDrawScope drawScope = (IconDrawScope) obj;
        float midX = drawScope.toPx(4.6666665f);
        float midY = drawScope.toPx(6.75f);
        float controlX = drawScope.toPx(7.0f);
        float controlY = drawScope.toPx(9.0f);
        float curveEndX = drawScope.toPx(9.333333f);
        float curveEndY = drawScope.toPx(6.75f);
        float endX = drawScope.toPx(14.0f);
        // The path starts at (0,0) and runs down to (4.67,6.75). It then bends through control
        // point (7,9) to (9.33,6.75) and rises to (14,0). The control point lies below both curve
        // ends, which rounds the tip, and close returns to the start.
        IconPath path = PathFactory.create();
        path.moveTo(0.0f, 0.0f);
        path.lineTo(midX, midY);
        path.quadraticTo(controlX, controlY, curveEndX, curveEndY);
        path.lineTo(endX, 0.0f);
        path.close();
        IconDrawScope.drawPath(drawScope, path, this.color, null, 60);
        return UnitValue.INSTANCE;
    }
}
