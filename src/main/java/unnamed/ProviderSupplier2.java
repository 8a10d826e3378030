/*
 * Supplier whose kind selects the result. Kind 0 wraps the target factory's ProvidedValue in a
 * ValueWrapper with WrapperDefaults.DEFAULT and returns it inside a WrappedResult. Any other kind
 * returns the value field of the target ComponentHolder.
 */
package unnamed;

public final class ProviderSupplier2 implements TypedMarker {

    public final int kind;
    public final Object target;

    public ProviderSupplier2(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // unnamed.TypedMarker
    public final Object get() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ProvidedValue providedValue = (ProvidedValue) ((ProtoFactory) obj).get();
                ValueWrapper valueWrapper = new ValueWrapper(providedValue, WrapperDefaults.DEFAULT);
                int i2 = ResultConstants.FLAG;
                return new WrappedResult(valueWrapper);
            default:
                return ((ComponentHolder) obj).value;
        }
    }
}
