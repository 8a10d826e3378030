/*
 * A mutable box around one public boolean, which starts as false.
 */
package unnamed;

public final class BooleanHolder {
    public boolean enabled;
}
