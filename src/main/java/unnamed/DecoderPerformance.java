/*
 * Probes whether the device's H.264 decoders advertise a performance point that covers 720p at 60
 * frames per second. It builds a format holding the normalized video/avc MIME type and asks
 * CodecSelector for matching decoders, secure or not according to the argument. It then walks
 * those decoders in order and reads the video capabilities of each.
 */
package unnamed;

import android.media.MediaCodecInfo;

import java.util.List;

public final class DecoderPerformance {
    public static Boolean cachedSupport;

    public static final class PerformancePointProbe {
        // 2: some decoder covers 1280x720@60, 1: performance points known but none covers it, 0: unknown.
        public static int getPerformanceLevel(boolean secure) {
            try {
                FormatHolder.Builder builder = new FormatHolder.Builder();
                builder.sampleMimeType = MimeTypeUtils.normalize("video/avc");
                FormatHolder formatHolder = new FormatHolder(builder);
                // Normalization can leave the MIME type null, and then the level is reported as
                // unknown.
                if (formatHolder.sampleMimeType == null) {
                    return 0;
                }
                com.google.common.collect.k decoders = CodecSelector.getDecoderInfos(formatHolder, secure, false);
                // decoders.d serves as the list size; decoders without capabilities, without video
                // capabilities or with no performance points are skipped.
                for (int i = 0; i < decoders.d; i++) {
                    if (((CodecDescriptor) decoders.get(i)).capabilities != null && ((CodecDescriptor) decoders.get(i)).capabilities.getVideoCapabilities() != null) {
                        List<MediaCodecInfo.VideoCapabilities.PerformancePoint> supportedPerformancePoints = ((CodecDescriptor) decoders.get(i)).capabilities.getVideoCapabilities().getSupportedPerformancePoints();
                        // The first decoder with a non-empty point list decides the answer, and
                        // later decoders are never examined once it returns 1 or 2.
                        if (supportedPerformancePoints != null && !supportedPerformancePoints.isEmpty()) {
                            MediaCodecInfo.VideoCapabilities.PerformancePoint performancePoint = new MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60);
                            for (int i2 = 0; i2 < supportedPerformancePoints.size(); i2++) {
                                if (supportedPerformancePoints.get(i2).covers(performancePoint)) {
                                    return 2;
                                }
                            }
                            return 1;
                        }
                    }
                }
                return 0;
            } catch (CodecSelector.QueryException unused) {
                return 0;
            }
        }
    }
}
