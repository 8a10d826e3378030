/*
 * Asks the supplier for a ConfigHolder2 on each call and wraps its config in a new ProtoConfig.
 */
package unnamed;

public final class ConfigSupplier implements TypedMarker {

    public final ProtoSupplier supplier;

    public ConfigSupplier(ProtoFactory supplier) {
        this.supplier = supplier;
    }

    @Override
    public final Object get() {
        // Any other type from the supplier throws ClassCastException here.
        ConfigHolder2 holder = (ConfigHolder2) this.supplier.get();
        return new ProtoConfig(holder.config);
    }
}
