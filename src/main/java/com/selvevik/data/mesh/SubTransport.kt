package com.selvevik.data.mesh

import java.io.IOException

/**
 * Abstraction over a nearby-device transport.
 *
 * Callbacks are reported via [SubTransportListener]; consumers must not assume
 * any specific thread or dispatcher.
 */
interface SubTransport {
    /** Name of the transport for logs/UI. */
    val name: String

    /** Routing priority — higher = preferred. */
    val priority: Int

    /** Begin scanning/advertising. */
    @Throws(IOException::class)
    fun start(myDeviceId: ByteArray, listener: SubTransportListener)

    /** Stop scanning/advertising, close all connections. */
    fun stop()

    /**
     * Send a payload to the peer with [toDeviceId].
     *
     * @return true if accepted for send, false otherwise.
     */
    fun sendBytes(toDeviceId: ByteArray, payload: ByteArray): Boolean

    /** True if a connection exists for the peer. */
    fun hasPeer(deviceIdHex: String): Boolean

    /**
     * Returns null if this transport is available, else a human-readable reason.
     */
    fun isAvailable(): String?

    /** Diagnostics snapshot for this transport. */
    fun diagnostics(): SubDiagnostics
}
