/*
 * Interpolates text frames by delegating only the text to another ValueCallback. interpolate
 * copies the keyframe's progress fields into the shared between snapshot, with plain strings as
 * start and end, and takes the wrapped callback's string. It then fills the shared value frame
 * with that text plus the style of one endpoint frame. Both between and value are reused across
 * calls, so each call overwrites the previous result and calls must not overlap.
 */
package unnamed;

import android.graphics.PointF;

public final class KeyframeValueConverter extends ValueCallback {
    public final KeyframeSnapshot between;
    public final ValueCallback valueCallback;
    public final TextFrame value;

    public KeyframeValueConverter(KeyframeSnapshot AB_progress, ValueCallback valueCallback, TextFrame value) {
        super();
        this.between = AB_progress;
        this.valueCallback = valueCallback;
        this.value = value;
    }

    @Override
    public final Object interpolate(KeyframeSnapshot keyframe) {
        float progress = keyframe.progress;
        float progressAB = keyframe.progressAB;
        TextFrame startValue = (TextFrame) keyframe.startValue;
        String startValueStr = startValue.text;
        TextFrame endValue = (TextFrame) keyframe.endValue;
        String endValueStr = endValue.text;
        float interpolatedProgress = keyframe.interpolatedProgress;
        float keyframeProgress = keyframe.keyframeProgress;
        float lengthAB = keyframe.lengthAB;

        between.progress = progress;
        between.progressAB = progressAB;
        // The wrapped callback sees only the text of each endpoint, so it must handle String
        // values, and its result is cast to String below.
        between.startValue = startValueStr;
        between.endValue = endValueStr;
        between.interpolatedProgress = interpolatedProgress;
        between.keyframeProgress = keyframeProgress;
        between.lengthAB = lengthAB;

        String startValueStrInterpolated = (String) valueCallback.interpolate(between);
        // Style is not blended: it comes from the end frame only when keyframeProgress is exactly
        // 1, so at 0.99 the start frame's font, colors and rectangle still apply.
        TextFrame useValue = (keyframe.keyframeProgress == 1f) ? (TextFrame) keyframe.endValue : (TextFrame) keyframe.startValue;
        String textToInterpolate = startValueStrInterpolated;
        String fontPath = useValue.fontPath;
        float fontSize = useValue.fontSize;
        TextFrame.Alignment alignment = useValue.alignment;
        int fontColor = useValue.fontColor;
        float lineSpacing = useValue.lineSpacing;
        float strokeWidth = useValue.strokeWidth;
        int strokeColor = useValue.strokeColor;
        int strokeAlpha = useValue.strokeAlpha;
        float backgroundRectScale = useValue.backgroundRectScale;
        boolean haveBackgroundRect = useValue.haveBackgroundRect;
        PointF rectTopLeft = useValue.rectTopLeft;
        PointF rectBottomRight = useValue.rectBottomRight;

        this.value.text = textToInterpolate;
        this.value.fontPath = fontPath;
        this.value.fontSize = fontSize;
        this.value.alignment = alignment;
        this.value.fontColor = fontColor;
        this.value.lineSpacing = lineSpacing;
        this.value.strokeWidth = strokeWidth;
        this.value.strokeColor = strokeColor;
        this.value.strokeAlpha = strokeAlpha;
        this.value.backgroundRectScale = backgroundRectScale;
        this.value.haveBackgroundRect = haveBackgroundRect;
        // The rectangle corners are assigned by reference, so value shares its PointF objects with
        // the chosen keyframe.
        this.value.rectTopLeft = rectTopLeft;
        this.value.rectBottomRight = rectBottomRight;

        return value;
    }
}
