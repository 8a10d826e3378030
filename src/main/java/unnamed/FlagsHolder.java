/*
 * Declares name, flags and type accessors; static setup sets defaultFlags to 0 and constructs
 * TypeFlag with 1, 4 and 2.
 */
package unnamed;

public abstract class FlagsHolder {

    public static final int defaultFlags;

    public abstract String getName();

    public abstract int getFlags();

    public abstract int getType();

    static {
        defaultFlags = 0;
        new TypeFlag(1);
        new TypeFlag(4);
        new TypeFlag(2);
    }
}
