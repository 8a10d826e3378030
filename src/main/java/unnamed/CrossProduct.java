package unnamed;

public final class CrossProduct {
    private CrossProduct() {}

    /** sum + diff², the next term of a squared distance (a and b are the components that diff came from). */
    public static float addSquare(float a, float b, float diff, float sum) {
        return sum + diff * diff;
    }
}
