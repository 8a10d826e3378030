/*
 * Function0 whose kind picks the result: kind 0 returns target cast to Vector22, and any other
 * kind reads LocalKeys.KEY through target as a LocalConsumerNode but still returns
 * ModifierHelpers.zeroInsets.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ProviderFunction implements Function0 {

    public final int kind;
    public final Object target;

    public ProviderFunction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                return (Vector22) obj;
            default:
                LocalValue localValue = (LocalValue) LocalReader.currentValue((LocalConsumerNode) obj, LocalKeys.KEY);
                return ModifierHelpers.zeroInsets;
        }
    }
}
