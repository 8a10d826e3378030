/*
 * Holds a label's text together with its measured width and height as final values.
 */
package unnamed;

public final class LabelMetrics {

    public final String text;
    public final float height, width;

    public LabelMetrics(String text, float width, float height) {
        this.text = text;
        this.height = height;
        this.width = width;
    }
}
