/*
 * Captures the arguments of a LoadingIndicators.Indicator call, so the composable can be called
 * again later with the same modifier, timing, scale, count and ratio values.
 */
package unnamed;

public final class ParamLambda implements Function2
{
    public final Modifier modifier;
    public final long timeMs;
    public final float scale;
    public final long delayMs;
    public final int count;
    public final float ratio;
    public final int flags;
    public final int mask;
    
    public ParamLambda(final Modifier modifier, final long timeMs, final float scale, final long delayMs, final int count, final float ratio, final int flags, final int mask) {
        this.modifier = modifier;
        this.timeMs = timeMs;
        this.scale = scale;
        this.delayMs = delayMs;
        this.count = count;
        this.ratio = ratio;
        this.flags = flags;
        this.mask = mask;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        ((Integer)o2).intValue();
        // The Composer comes from the first argument; flags gets bit 0 set before
        // FlagUtils.updateFlags, e.g. 4 becomes 5, while mask is passed unchanged.
        LoadingIndicators.Indicator(this.modifier, this.timeMs, this.scale, this.delayMs, this.count, this.ratio, (Composer)o, FlagUtils.updateFlags(this.flags | 0x1), this.mask);
        // Function2 must return a value, so Unit.INSTANCE is returned.
        return Unit.INSTANCE;
    }
}
