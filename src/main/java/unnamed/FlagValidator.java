/*
 * Accepts exactly 0, 1 and 2 and rejects every other int; INSTANCE is a shared stateless
 * validator.
 */
package unnamed;

public final class FlagValidator implements IntValidator {
    public static final FlagValidator INSTANCE = new FlagValidator();

    @Override
    public final boolean isValid(int i) {
        if (i == 0 || i == 1 || i == 2) {
            return true;
        }
        return false;
    }
}
