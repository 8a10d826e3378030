/*
 * Fragment subclass that adds no members or behaviour.
 */
package unnamed;

public final class PlaceholderFragment extends androidx.fragment.app.s {
}
