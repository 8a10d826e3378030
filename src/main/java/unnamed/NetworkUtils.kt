package unnamed

import android.content.Context
import android.net.ConnectivityManager

/** True when a network is connected. */
@Suppress("DEPRECATION")
val Context.isNetworkAvailable: Boolean
    get() = getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true
