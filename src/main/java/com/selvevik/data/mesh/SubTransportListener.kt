package com.selvevik.data.mesh

/** Receive-side callbacks shared by all [SubTransport]s. */
interface SubTransportListener {
    /**
     * Implementations may call these on any thread.
     */
    fun onPeerDiscovered(deviceId: ByteArray)
    fun onPeerLost(deviceId: ByteArray)
    fun onPayloadReceived(from: ByteArray, bytes: ByteArray)
}
