/*
 * Launches an activity contract through ActivityRegistry under one registered key, and can drop
 * that key again. launch looks up the key's request code, marks the key as launched and hands off
 * to the registry's onLaunch; unregister forwards the key to the registry.
 */
package unnamed

class ActivityLauncher(
    @JvmField val registry: ActivityRegistry,
    @JvmField val key: String,
    @JvmField val contract: ActivityContract<Any?, Any?>
) : ActivityLauncherBase<Any?>() {
    override fun launch(input: Any?) {
        val r = this.registry
        val launchedKeys = r.launchedKeys
        val keyToRequestCode = r.keyToRequestCode
        val rc = keyToRequestCode[key]
        // A key with no stored request code was never registered, so control falls through to the
        // IllegalStateException below.
        if (rc != null) {
            val requestCode = (rc as Number).toInt()
            // The key is added before onLaunch, so it counts as launched while the registry
            // handles it; if onLaunch throws, the key is removed again and the exception is
            // rethrown.
            launchedKeys.add(key)
            try {
                r.onLaunch(requestCode, contract, input)
                return
            } catch (e: Exception) {
                launchedKeys.remove(key)
                throw e
            }
        }
        ErrorMessages.throwIllegalState(
            "Attempting to launch an unregistered ActivityResultLauncher with contract ",
            contract,
            " and input ",
            input,
            ". You must ensure the ActivityResultLauncher is registered before calling launch()."
        )
    }

    override fun unregister() {
        registry.unregister(key)
    }
}
