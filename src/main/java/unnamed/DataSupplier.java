/*
 * Returns the result of zzD() on the owner's b field, or null while b is unset.
 */
package unnamed;

public final class DataSupplier implements emh {
    public final ude owner;

    public DataSupplier(ude owner) {
        this.owner = owner;
    }

    @Override
    public final Object zzb() {
        iqd b = owner.b;
        if (b != null) {
            return b.zzD();
        }
        return null;
    }
}
