package unnamed

import androidx.lifecycle.DefaultLifecycleObserver

/** Follows the lifecycle of a billing host. */
class HostStateObserver(val host: BillingHost) : DefaultLifecycleObserver
