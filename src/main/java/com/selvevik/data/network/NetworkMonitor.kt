/*
 * Reports whether the active network is internet-capable and validated, as a Flow whose every
 * collector registers its own connectivity callback and three-second poll. Callbacks and poll
 * ticks all ignore the network they are handed and re-probe the active one. Results pass a 500 ms
 * debounce and drop repeats, so true, false, true within half a second reaches collectors as at
 * most one true.
 */
package com.selvevik.data.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.isActive
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Provides a Flow<Boolean> indicating whether a usable network connection exists.
 * "Usable" means the active network is internet-capable AND validated.
 */
@Singleton
class NetworkMonitor @Inject constructor(
    @ApplicationContext private val context: Context
) {
    val isAvailable: Flow<Boolean> = callbackFlow {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        fun NetworkCapabilities.usable(): Boolean =
            hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

        // Returns false when there is no active network or when its capabilities come back null.
        fun probe(): Boolean {
            val n = cm.activeNetwork ?: return false
            return cm.getNetworkCapabilities(n)?.usable() == true
        }

        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) { trySend(probe()) }
            override fun onLost(network: Network) { trySend(probe()) }
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                trySend(probe())
            }
        }

        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        // Emits the current state first, so collectors get a value even if no callback ever fires.
        trySend(probe())
        cm.registerNetworkCallback(request, callback)

        // Periodic re-probe in addition to the callbacks.
        val pollJob = launch {
            while (isActive) {
                delay(3_000)
                trySend(probe())
            }
        }

        // Runs when the collector cancels; stopping the poll and unregistering the callback here
        // keeps neither outliving the flow.
        awaitClose {
            pollJob.cancel()
            cm.unregisterNetworkCallback(callback)
        }
    }.debounce(500).distinctUntilChanged()
}
