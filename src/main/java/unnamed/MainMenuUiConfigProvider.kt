/*
 * Plays one of two roles, chosen by the constructor. The no-argument form is a remote config entry
 * under "main_menu_ui" whose default is MainMenuDefaults.config encoded by JsonCodec. The
 * two-argument form forwards mediation initialization results to an AdapterInitListener. Because
 * each role casts payload, default must only be read on the first kind and the callbacks must only
 * run on the second.
 */
package unnamed

import android.os.RemoteException
import com.google.android.gms.ads.internal.util.client.zzo
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.alreno.aruler.remoteconfig.MainMenuDefaults

class MainMenuUiConfigProvider : RemoteConfigEntry, InitializationCompleteCallback {

    // The encoded default config, or the initialization listener, depending on the constructor used
    @JvmField
    val payload: Any?

    constructor() {
        val config = MainMenuDefaults.config
        val json = JsonCodec.instance
        payload = json.encode(config)
    }

    constructor(adapter: AdapterWrapper, listener: AdapterInitListener) {
        payload = listener
    }

    override val default: String
        get() = payload as String

    override fun key(): String = "main_menu_ui"

    /**
     * A RemoteException from the listener goes to zzo.zzg with an empty message instead of
     * propagating.
     */
    override fun onInitializationFailed(error: String) = try {
        (payload as AdapterInitListener).zzf(error)
    } catch (remoteException: RemoteException) {
        zzo.zzg("", remoteException)
    }

    override fun onInitializationSucceeded() = try {
        (payload as AdapterInitListener).zze()
    } catch (remoteException: RemoteException) {
        zzo.zzg("", remoteException)
    }
}
