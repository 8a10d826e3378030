/*
 * A plain mutable point, which the tessellator also uses for the corners of its enclosing triangle
 * beside the caller's points.
 */
package unnamed;

/** A plain tessellator point. */
public final class TessPoint implements VertexSource {
    public double x;
    public double y;

    public TessPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final double getX() {
        return x;
    }

    @Override
    public final double getY() {
        return y;
    }

    @Override
    public final void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
