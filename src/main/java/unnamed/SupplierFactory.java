/*
 * Each get asks the data supplier and then the config supplier for a value and pairs them in a new
 * DataConfigPair. A data value that is not a DocumentDataModel throws ClassCastException.
 */
package unnamed;

public final class SupplierFactory implements TypedMarker {
    public final ProtoFactory dataSupplier;
    public final ConfigProvider configSupplier;

    public SupplierFactory(ProtoFactory dataSupplier, ConfigProvider configSupplier) {
        this.dataSupplier = dataSupplier;
        this.configSupplier = configSupplier;
    }

    @Override
    public final Object get() {
        DocumentDataModel data = (DocumentDataModel) this.dataSupplier.get();
        ConfigModel config = this.configSupplier.get();
        return new DataConfigPair(data, config);
    }
}
