/*
 * Reports the device's network state from the connectivity manager's active network; both checks
 * are false when there is no active network.
 */
package com.calletro.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device has a network connection.
 */
object APConnectivity {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    /**
     * Reads the context held by AppContext, so AppContext.set must have run first. True only for a
     * connected Wi-Fi network.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isConnectedToWifi(): Boolean =
        (AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } == true
}
