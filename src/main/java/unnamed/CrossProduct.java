package unnamed;

public final class CrossProduct {
    private CrossProduct() {}

    /**
     * sum + (a - b) * diff, the next term of a dot product: with diff = a - b the next term of a squared
     * distance, with two differences the next term of their dot product.
     */
    public static float addSquare(float a, float b, float diff, float sum) {
        return sum + (a - b) * diff;
    }
}
