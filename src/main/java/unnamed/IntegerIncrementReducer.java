package unnamed;

public final class IntegerIncrementReducer implements ComposableFunction {
    // Folds over context elements, counting CountingElement entries; a count of zero yields the element itself.
    @Override // unnamed.ComposableFunction
    public final Object invoke(Object obj, Object obj2) {
        ExecutionContext.Element inputItem = (ExecutionContext.Element) obj2;
        if ((inputItem instanceof CountingElement) == false) {
            return obj;
        }
        Integer num = obj instanceof Integer ? (Integer) obj : null;
        // A non-Integer accumulator counts as 1, so the first counting element gives 2.
        int intValue = num != null ? num.intValue() : 1;
        // An accumulator of exactly 0 returns the element instead of a number.
        return intValue == 0 ? inputItem : Integer.valueOf(intValue + 1);
    }
}
