/*
 * Captures every argument ParamContent.render needs and replays them when invoked as a
 * two-argument function. invoke casts its first argument to UiComposer, derives flags from a fixed
 * constant through FlagUtils.updateChangedFlags, renders with the stored values and returns
 * UnitValue.INSTANCE. The second argument plays no part, so repeated calls render with identical
 * inputs.
 */
package unnamed;

public final class ParamInvoker implements TwoArgFunction {
    public final long startTimeMs;
    public final String label;
    public final float scale;
    public final StyleSpec startValue;
    public final StyleSpec endValue;
    public final long durationMs;
    public final Pair2 interpolator;
    public final ModifierSpec onFinished;

    public ParamInvoker(long startTimeMs, String label, float scale, StyleSpec startValue, StyleSpec endValue, long durationMs, Pair2 interpolator, ModifierSpec onFinished, int unusedFlags) {
        this.startTimeMs = startTimeMs;
        this.label = label;
        this.scale = scale;
        this.startValue = startValue;
        this.endValue = endValue;
        this.durationMs = durationMs;
        this.interpolator = interpolator;
        this.onFinished = onFinished;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // A first argument that is not a UiComposer makes this cast throw ClassCastException
        // before anything renders.
        UiComposer composer = (UiComposer) composerArg;
        int flags = FlagUtils.updateChangedFlags(1769857);
        ParamContent.render(this.startTimeMs, this.label, this.scale, this.startValue, this.endValue, this.durationMs, this.interpolator, this.onFinished, composer, flags);
        return UnitValue.INSTANCE;
    }
}
