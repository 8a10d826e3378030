package unnamed

import javax.inject.Inject

/** The paywall's settings that the model is built with; it holds no values yet. */
class PaywallConfig @Inject constructor()
