/*
 * One object with two roles, chosen by the constructor that built it. Built with an RgbSpace,
 * evaluate applies the space's transfer function and clamps the result with MathUtils.clamp to the
 * space's minValue and maxValue. Built with the event constructor, invoke hands the media data to
 * a PlaybackListener, and the other event arguments are not kept.
 */
package unnamed;

import java.io.IOException;

public final class ScaledCurve implements ListenerRegistry.Event, DoubleTransform {
    public final Object target;

    public ScaledCurve(PlaybackListener.EventStamp eventStamp, LoadInfo loadInfo, MediaData mediaData,
            IOException error, boolean wasCanceled) {
        this.target = mediaData;
    }

    @Override
    public double evaluate(double distance) {
        RgbSpace space = (RgbSpace) this.target;
        return MathUtils.clamp(space.transferFunction.evaluate(distance), space.minValue, space.maxValue);
    }

    @Override
    public void invoke(Object obj) {
        MediaData mediaData = (MediaData) this.target;
        ((PlaybackListener) obj).onMediaData(mediaData);
    }

    public ScaledCurve(RgbSpace space) {
        this.target = space;
    }
}
