/*
 * Casts its argument to zzr and calls zzdw. Any other argument, null included, makes the cast
 * throw. The companion exposes three shared instances.
 */
package unnamed

import com.google.android.gms.ads.internal.overlay.zzr

class OverlayCloseListener : ObjectCallback {
    override fun zza(obj: Any?) {
        (obj as zzr).zzdw()
    }

    companion object {
        @JvmField
        val first: OverlayCloseListener = OverlayCloseListener()

        @JvmField
        val second: OverlayCloseListener = OverlayCloseListener()

        @JvmField
        val third: OverlayCloseListener = OverlayCloseListener()
    }
}
