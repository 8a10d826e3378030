/*
 * Verifier accepting exactly 0, 1, 2 and 3; negative or larger values are rejected.
 */
package unnamed;

public final class IntRangeChecker implements ValueVerifier {
    public static final IntRangeChecker INSTANCE = new IntRangeChecker();

    @Override
    public final boolean isValidFlag(int i) {
        return i == 0 || i == 1 || i == 2 || i == 3;
    }
}
