/*
 * Integer keyframe animation that, for a keyframe and a progress fraction, first offers the value
 * to an optional value callback and otherwise interpolates between the start and end values.
 */
package unnamed;

import java.util.List;

public final class IntegerKeyframeAnimation extends KeyframeAnimationBase {
    public IntegerKeyframeAnimation(List list) {
        super(list);
    }

    @Override
    public final Object getValue(AnimationKeyframe keyframe, float fraction) {
        return getIntValue(keyframe, fraction);
    }

    public final int getIntValue(AnimationKeyframe<Integer> keyframe, float fraction) {
        Object startValue = keyframe.startValue;
        if (startValue != null && keyframe.endValue != null) {
            ValueCallback callback = this.valueCallback;
            // A callback result is used only when the keyframe has an end frame and the callback
            // returns non-null.
            if (callback != null) {
                Float endFrame = keyframe.endFrame;
                if (endFrame != null) {
                    Integer value = (Integer) callback.resolveValue(keyframe.startFrame, endFrame, (Integer) startValue, (Integer) keyframe.endValue, fraction, linearProgress(), progress);
                    if (value != null) {
                        return value;
                    }
                }
            }
            // The fraction is clamped to the range 0 to 1 before interpolation; e.g. start 10, end
            // 20 and fraction 1.5 is evaluated at 1.0.
            return Interpolation.evaluate(MathHelper.clamp(fraction, 0.0f, 1.0f), (Integer) startValue, keyframe.endValue.intValue());
        }
        // A missing start or end value logs a warning and yields 0.
        AnimationLogger.warn("Missing values for keyframe.");
        return 0;
    }
}
