/*
 * Abstract source of an Integer value; each subclass defines how get produces it.
 */
package unnamed;

public abstract class IntegerProvider {
    public abstract Integer get();
}
