/*
 * A planar coordinate that carries a measure m in place of z. Ordinate indexes 0, 1 and 2 map to
 * x, y and m, z always reads as NaN, and setting z throws.
 */
package unnamed;

public final class CoordinateXYM extends Coordinate {
    private static final long serialVersionUID = 2842127537691165613L;
    public double m;

    public CoordinateXYM() {
        this.m = 0.0d;
    }

    @Override
    public final Coordinate copy() {
        // The two-argument constructor sets only x and y, so m has to be copied separately.
        CoordinateXYM coordinateXYM = new CoordinateXYM(this.x, this.y);
        coordinateXYM.m = this.m;
        return coordinateXYM;
    }

    @Override
    public final double getM() {
        return this.m;
    }

    @Override
    public final double getOrdinate(int i) {
        if (i == 0) {
            return this.x;
        }
        if (i == 1) {
            return this.y;
        }
        if (i == 2) {
            return this.m;
        }
        // Any index outside 0..2 goes to Preconditions.fail, and if that call returns, the result
        // is 0.0.
        Preconditions.fail(StringFormats.format(i, "Invalid ordinate index: "));
        return 0.0d;
    }

    @Override
    public final double getZ() {
        return Double.NaN;
    }

    @Override
    public final void setCoordinate(Coordinate coordinate) {
        // Takes z and m through the source's getters, so the values stored are whatever that
        // source's getZ and getM return.
        this.x = coordinate.x;
        this.y = coordinate.y;
        this.z = coordinate.getZ();
        this.m = coordinate.getM();
    }

    @Override
    public final void setOrdinate(int i, double d) {
        if (i == 0) {
            this.x = d;
            return;
        }
        if (i == 1) {
            this.y = d;
        } else if (i == 2) {
            this.m = d;
        } else {
            Preconditions.fail(StringFormats.format(i, "Invalid ordinate index: "));
        }
    }

    @Override
    public final void setZ(double d) {
        throw new IllegalArgumentException("CoordinateXY dimension 2 does not support z-ordinate");
    }

    @Override
    public final String toString() {
        // Produces text such as "(1.0, 2.0 m=3.0)".
        return "(" + this.x + ", " + this.y + " m=" + this.m + ")";
    }

    public CoordinateXYM(double d, double d2) {
        super(d, d2);
    }
}
