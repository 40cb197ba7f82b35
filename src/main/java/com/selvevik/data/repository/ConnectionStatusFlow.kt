/*
 * Maps three flags to a ConnectionStatus by the first matching branch. Missing network overrides
 * everything, so (false, true, true) gives WaitingForNetwork.
 */
package com.selvevik.data.repository

internal fun connectionStatusOf(
    hasNetwork: Boolean,
    isConnected: Boolean,
    isUpdating: Boolean,
): ConnectionStatus =
    when {
        !hasNetwork -> ConnectionStatus.WaitingForNetwork
        // Updating counts only while connected, so (true, false, true) falls through to
        // Connecting.
        isConnected && isUpdating -> ConnectionStatus.Updating
        isConnected -> ConnectionStatus.Connected
        else -> ConnectionStatus.Connecting
    }
