/*
 * Prebuilt reader options holding the four JSON names listed, in that order.
 */
package unnamed;

public final class ShapeJsonKeys {
    public static final JsonReader.Options JSON_NAMES = JsonReader.Options.of("nm", "ind", "ks", "hd");
}
