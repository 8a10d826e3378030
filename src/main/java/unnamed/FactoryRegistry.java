/*
 * Lookup contract that answers whether a class is supported and gives the factory for it.
 */
package unnamed;

public interface FactoryRegistry {
    hei getFactory(Class clazz);

    boolean isSupported(Class clazz);
}
