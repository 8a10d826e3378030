/*
 * Maps one input object to a result, choosing the conversion by the integer fixed at construction.
 * Case 0 returns the shared void result for a list, 1 reports whether a Resources configuration is
 * in night mode, and 2 unpacks a packed offset into a float point. Any other value returns its
 * input unchanged.
 */
package unnamed;

import android.content.res.Resources;

import java.util.List;

public final class DispatchFunction implements Function1 {
    /**
     * Selects the branch taken in invoke; it is not used as a fallback result.
     */
    public final int defaultValue;

    public DispatchFunction(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.defaultValue) {
            case 0: {
                ((List) obj).getClass();
                return VoidResult.INSTANCE;
            }
            case 1: {
                // The 0x30 mask keeps the night bits of uiMode, and 32 (0x20) is the night-yes
                // value, so the other uiMode bits do not affect the result.
                Resources resources = (Resources) obj;
                resources.getClass();
                // Night mode is active.
                return (resources.getConfiguration().uiMode & 0x30) == 32;
            }
            case 2: {
                PackedOffset offset = (PackedOffset) obj;
                // The high 32 bits hold the raw bits of the first float and the low 32 bits those
                // of the second; for example 0x3F800000_40000000 unpacks to (1.0, 2.0).
                return new FloatPoint(Float.intBitsToFloat((int) (offset.packedValue >> 32)),
                        Float.intBitsToFloat((int) (offset.packedValue & 0xffffffffL)));
            }
            default: {
                ResultValue value = (ResultValue) obj;
                value.getClass();
                return value;
            }
        }
    }
}
