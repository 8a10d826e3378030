/*
 * Supplies the shared ProvidedService instance, checked as not null before it is returned.
 */
package unnamed;

public final class InstanceProvider implements Supplier2 {

    @Override
    public final Object get() {

        ProvidedService instance = ProvidedService.getInstance();
        Checks.checkNotNull(instance);
        return instance;
    }
}
