/*
 * A TypedMarker whose get() always returns the fixed string "app_open_ad".
 */
package unnamed;

public final class AppOpenAdKey
implements TypedMarker {

    @Override
    public final Object get() {
        return "app_open_ad";
    }
}
