/*
 * Monotone cubic Hermite interpolation over ascending sample times, with values of any number of
 * dimensions per sample. The constructor derives the secant slope of each segment and seeds
 * tangents from them, then rescales tangent pairs that are too steep relative to their segment.
 * Inside the time range, values come from the Hermite basis on the enclosing segment. Outside it,
 * they are extended linearly using the end derivative, and derivatives are clamped to the range.
 * The array overloads share tangentTemp as scratch for that end derivative.
 */
package unnamed;

public final class MonotoneSpline extends Interpolator2 {
    public final double[] tangentTemp;
    public final double[] xs;
    public final double[][] ys;
    public final double[][] tangents;

    /**
     * The times must be strictly increasing, since each width is a divisor, and there must be at
     * least two samples, because slopes[count - 2] is read. values[0] fixes the dimension count.
     */
    public MonotoneSpline(double[] times, double[][] values) {
        int count = times.length;
        int dimensions = values[0].length;
        this.tangentTemp = new double[dimensions];
        int segments = count - 1;
        double[][] slopes = new double[segments][dimensions];
        double[][] tangents = new double[count][dimensions];
        for (int dim = 0; dim < dimensions; dim++) {
            for (int k = 0; k < segments; k++) {
                int next = k + 1;
                double width = times[next] - times[k];
                double slope = (values[next][dim] - values[k][dim]) / width;
                slopes[k][dim] = slope;
                if (k == 0) {
                    // The first tangent is simply the first segment's slope.
                    tangents[k][dim] = slope;
                } else {
                    // Interior tangents average the slopes on either side. For example, slopes 1
                    // and 3 give a tangent of 2.
                    tangents[k][dim] = (slopes[k - 1][dim] + slope) * 0.5;
                }
            }
            // The last tangent copies the last segment's slope.
            tangents[segments][dim] = slopes[count - 2][dim];
        }
        // limit the tangents so that the curve stays monotone on each segment
        for (int k = 0; k < segments; k++) {
            for (int dim = 0; dim < dimensions; dim++) {
                double slope = slopes[k][dim];
                // A flat segment forces both of its end tangents to zero, so the curve stays flat
                // across it.
                if (slope == 0.0) {
                    tangents[k][dim] = 0.0;
                    tangents[k + 1][dim] = 0.0;
                } else {
                    // alpha and beta are the end tangents as multiples of the segment slope.
                    double alpha = tangents[k][dim] / slope;
                    double beta = tangents[k + 1][dim] / slope;
                    double hypot = Math.hypot(alpha, beta);
                    // A pair whose length exceeds 9 is scaled back to length 3. For example, alpha
                    // 9 and beta 12 give hypot 15 and scale 0.2, so the tangents become 1.8 and
                    // 2.4 times the slope.
                    if (hypot > 9.0) {
                        double scale = 3.0 / hypot;
                        tangents[k][dim] = alpha * scale * slopes[k][dim];
                        tangents[k + 1][dim] = scale * beta * slopes[k][dim];
                    }
                }
            }
        }
        this.xs = times;
        this.ys = values;
        this.tangents = tangents;
    }

    /**
     * Derivative of hermiteValue with respect to t. Callers divide the result by h to get the
     * derivative with respect to time.
     */
    public static double hermiteDerivative(double h, double t, double y1, double y2, double s1, double s2) {
        double t2 = t * t;
        double t6 = t * 6.0;
        double h3 = 3.0 * h;
        return h * s1 + (h3 * s1 * t2 + (h3 * s2 * t2 + (6.0 * t2 * y1 + (t6 * y2 + -6.0 * t2 * y2) - t6 * y1))
                - 2.0 * h * s2 * t - 4.0 * h * s1 * t);
    }

    /**
     * Cubic Hermite value on one segment, with t in [0, 1], width h and end tangents s1, s2. At t
     * = 0 the terms reduce to y1, and at t = 1 they reduce to y2.
     */
    public static double hermiteValue(double h, double t, double y1, double y2, double s1, double s2) {
        double t2 = t * t;
        double t3 = t2 * t;
        double threeT2 = 3.0 * t2;
        double hs2 = h * s2;
        double hs1 = h * s1;
        return hs1 * t + (t3 * hs1 + (hs2 * t3 + (t3 * 2.0 * y1 + (threeT2 * y2 + -2.0 * t3 * y2) - threeT2 * y1 + y1)) - hs2 * t2
                - h * 2.0 * s1 * t2);
    }

    @Override
    public final double interpolate(double x) {
        double[] xs = this.xs;
        int lastIndex = xs.length - 1;
        double first = xs[0];
        double[][] ys = this.ys;
        double start;
        double dx;
        double slope;
        // At or before the first time, extends the curve linearly from the first value, using the
        // derivative there.
        if (x <= first) {
            start = ys[0][0];
            dx = x - first;
            slope = derivative(first);
        } else {
            double end = xs[lastIndex];
            // This condition also holds for NaN. NaN then matches no segment in the loop and ends
            // at return 0.0.
            if (!(x >= end)) {
                for (int k = 0; k < lastIndex; k++) {
                    double left = xs[k];
                    if (x == left) {
                        return ys[k][0];
                    }
                    int next = k + 1;
                    double right = xs[next];
                    if (x < right) {
                        double h = right - left;
                        // For example, times 0 and 2 with x = 0.5 give h = 2 and t = 0.25.
                        return hermiteValue(h, (x - left) / h, ys[k][0], ys[next][0], this.tangents[k][0], this.tangents[next][0]);
                    }
                }
                return 0.0;
            }
            // At or past the last time, extends the curve linearly from the last value, using the
            // end derivative.
            start = ys[lastIndex][0];
            dx = x - end;
            slope = derivative(end);
        }
        return slope * dx + start;
    }

    @Override
    public final void interpolate(double x, double[] out) {
        double[] xs = this.xs;
        int lastIndex = xs.length - 1;
        double[][] ys = this.ys;
        int dimensions = ys[0].length;
        double first = xs[0];
        double[] slopes = this.tangentTemp;
        if (x <= first) {
            // Writes the start derivative into the shared tangentTemp scratch array.
            derivative(first, slopes);
            for (int dim = 0; dim < dimensions; dim++) {
                out[dim] = (x - xs[0]) * slopes[dim] + ys[0][dim];
            }
        } else {
            double end = xs[lastIndex];
            if (!(x >= end)) {
                for (int k = 0; k < lastIndex; k++) {
                    // An exact hit on a sample time writes that sample, but does not return. The
                    // next check still holds, and Hermite evaluation at t = 0 writes the same
                    // values again.
                    if (x == xs[k]) {
                        for (int dim = 0; dim < dimensions; dim++) {
                            out[dim] = ys[k][dim];
                        }
                    }
                    int next = k + 1;
                    double right = xs[next];
                    if (x < right) {
                        double left = xs[k];
                        double h = right - left;
                        double t = (x - left) / h;
                        for (int dim = 0; dim < dimensions; dim++) {
                            out[dim] = hermiteValue(h, t, ys[k][dim], ys[next][dim], this.tangents[k][dim], this.tangents[next][dim]);
                        }
                        return;
                    }
                }
                // Reached only when no segment matched, for example for NaN, and then out is left
                // unchanged.
                return;
            }
            derivative(end, slopes);
            for (int dim = 0; dim < dimensions; dim++) {
                out[dim] = (x - xs[lastIndex]) * slopes[dim] + ys[lastIndex][dim];
            }
        }
    }

    @Override
    public final void interpolate(double x, float[] out) {
        double[] xs = this.xs;
        int lastIndex = xs.length - 1;
        double[][] ys = this.ys;
        int dimensions = ys[0].length;
        double first = xs[0];
        double[] slopes = this.tangentTemp;
        if (x <= first) {
            derivative(first, slopes);
            for (int dim = 0; dim < dimensions; dim++) {
                out[dim] = (float) ((x - xs[0]) * slopes[dim] + ys[0][dim]);
            }
        } else {
            double end = xs[lastIndex];
            if (!(x >= end)) {
                for (int k = 0; k < lastIndex; k++) {
                    if (x == xs[k]) {
                        for (int dim = 0; dim < dimensions; dim++) {
                            out[dim] = (float) ys[k][dim];
                        }
                    }
                    int next = k + 1;
                    double right = xs[next];
                    if (x < right) {
                        double left = xs[k];
                        double h = right - left;
                        double t = (x - left) / h;
                        for (int dim = 0; dim < dimensions; dim++) {
                            out[dim] = (float) hermiteValue(h, t, ys[k][dim], ys[next][dim], this.tangents[k][dim], this.tangents[next][dim]);
                        }
                        return;
                    }
                }
                return;
            }
            derivative(end, slopes);
            for (int dim = 0; dim < dimensions; dim++) {
                out[dim] = (float) ((x - xs[lastIndex]) * slopes[dim] + ys[lastIndex][dim]);
            }
        }
    }

    @Override
    public final double derivative(double x) {
        double[] xs = this.xs;
        int count = xs.length;
        // clamp to the first and last time
        double clamped = xs[0];
        // Clamps x into [first, last] time. Past either end, the derivative is therefore the one
        // at that end.
        if (!(x < clamped)) {
            clamped = xs[count - 1];
            if (!(x >= clamped)) {
                clamped = x;
            }
        }
        // Takes the first segment whose right end is at or beyond the clamped time, so an interior
        // sample time uses the segment on its left.
        for (int k = 0; k < count - 1; k++) {
            int next = k + 1;
            double right = xs[next];
            if (clamped <= right) {
                double left = xs[k];
                double h = right - left;
                return hermiteDerivative(h, (clamped - left) / h, this.ys[k][0], this.ys[next][0], this.tangents[k][0], this.tangents[next][0]) / h;
            }
        }
        // Reached only for NaN, because the clamped value then stays NaN and fails every
        // comparison.
        return 0.0;
    }

    @Override
    public final void derivative(double x, double[] out) {
        double[] xs = this.xs;
        int count = xs.length;
        double[][] ys = this.ys;
        int dimensions = ys[0].length;
        // clamp to the first and last time
        double clamped = xs[0];
        // Clamps the same way as the scalar overload. For NaN no segment matches, and out is left
        // unchanged.
        if (!(x <= clamped)) {
            clamped = xs[count - 1];
            if (!(x >= clamped)) {
                clamped = x;
            }
        }
        for (int k = 0; k < count - 1; k++) {
            int next = k + 1;
            double right = xs[next];
            if (clamped <= right) {
                double left = xs[k];
                double h = right - left;
                double t = (clamped - left) / h;
                for (int dim = 0; dim < dimensions; dim++) {
                    out[dim] = hermiteDerivative(h, t, ys[k][dim], ys[next][dim], this.tangents[k][dim], this.tangents[next][dim]) / h;
                }
                return;
            }
        }
    }

    @Override
    public final double[] getTimes() {
        // Returns the stored times array itself, not a copy.
        return this.xs;
    }
}
