/*
 * Holds one string, fixed at construction because the field is final.
 */
package unnamed;

public final class TextWrapper {
    public final String text;

    public TextWrapper(String text) {
        this.text = text;
    }
}
