/*
 * Posts fragment updates for network changes to the fragment's handler, so they run on that
 * handler's thread instead of the callback's. A capabilities change queues TaskRunnable 7 with the
 * new capabilities, and a lost network queues PreferenceFragmentTask 3, which refreshes the
 * connection options.
 */
package com.bravatix.fragments

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class NetworkStateCallback(private val fragment: IntouchPreferenceFragment)
    : ConnectivityManager.NetworkCallback(){

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        fragment.handler.post(
            TaskRunnable(7, fragment, networkCapabilities)
        )
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        fragment.handler.post(PreferenceFragmentTask(fragment, 3))
    }
}
