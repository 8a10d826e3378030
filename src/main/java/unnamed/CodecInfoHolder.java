/*
 * Holds an array of codec descriptions and a mode that is 1 when any of the three constructor
 * flags is true, otherwise 0.
 */
package unnamed;

import android.media.MediaCodecInfo;

public final class CodecInfoHolder {
    public MediaCodecInfo[] codecs;
    public final int mode;

    public CodecInfoHolder(boolean z, boolean z2, boolean z3) {
        this.mode = (z || z2 || z3) ? 1 : 0;
    }
}
