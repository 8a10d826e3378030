/*
 * Measures, as an angle around a fixed origin, how far a curve point is from a target: the angle
 * is shifted by offset, wrapped into one period, then compared with tolerance.
 */
package unnamed;

public final class ProjectionTarget {

    public final ParametricCurve projection;
    public final Point2 origin;
    public final float offset;
    public final float tolerance;

    public ProjectionTarget(ParametricCurve projection, Point2 origin, float offset, float tolerance) {

        this.projection = projection;
        this.origin = origin;
        this.offset = offset;
        this.tolerance = tolerance;
    }

    /**
     * The result is zero when the wrapped angle equals tolerance exactly.
     */
    public final float distanceToCurve(float parameterT) {

        long p = projection.pointAt(parameterT);
        float ddx = PackedOffset.x(p) - origin.x;
        float ddy = PackedOffset.y(p) - origin.y;

        // Angle relative to the origin, shifted and wrapped into one period
        return Math.abs(PolarMath.floorMod(PolarMath.angle(ddx, ddy) - offset, PolarMath.PERIOD) - tolerance);
    }
}
