/*
 * Saves a StyleSpec: amount, count and mode are each wrapped and passed through their own saver in
 * the given scope, and the three results are returned as a list in that order.
 */
package unnamed;

public final class ProjectionInvoker implements TwoArgFunction {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object[] saved = new Object[3];
        SaveScope scope = (SaveScope) obj;
        StyleSpec spec = (StyleSpec) obj2;
        float amount = spec.amount;
        saved[0] = StateSavers.save(new StyleSpec.Amount(amount), StateSavers.AMOUNT_SAVER, scope);
        int count = spec.count;
        saved[1] = StateSavers.save(new StyleSpec.Count(count), StateSavers.COUNT_SAVER, scope);
        int mode = spec.mode;
        saved[2] = StateSavers.save(new StyleSpec.Mode(mode), StateSavers.MODE_SAVER, scope);
        return ListHelpers.listOf(saved);
    }
}
