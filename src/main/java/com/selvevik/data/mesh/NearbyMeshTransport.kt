/*
 * Runs a Nearby Connections link layer keyed by 32-byte device ids, with the local id in lowercase
 * hex used as the endpoint name so that peers recognise each other by name alone. Discovery
 * callbacks request connections, and lifecycle callbacks accept every connection and bind each
 * endpoint to a device id in two mirrored maps. Payload callbacks translate the endpoint id back
 * to a device id before handing bytes to the listener, and sendBytes walks the maps the other way.
 * start must come before any traffic. stop tears down all endpoints and clears every mapping,
 * after which start may be called again.
 */
package com.selvevik.data.mesh

import android.content.Context
import android.util.Log
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.connection.AdvertisingOptions
import com.google.android.gms.nearby.connection.ConnectionInfo
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback
import com.google.android.gms.nearby.connection.ConnectionResolution
import com.google.android.gms.nearby.connection.ConnectionsClient
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo
import com.google.android.gms.nearby.connection.DiscoveryOptions
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.PayloadCallback
import com.google.android.gms.nearby.connection.PayloadTransferUpdate
import com.google.android.gms.nearby.connection.Strategy
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton
import uniffi.messenger.MeshTransport

/**
 * Nearby Connections transport for 32-byte mesh device_ids.
 *
 * [start] runs advertising and discovery together, both using the
 * 64-char hex form of the local device_id as the endpoint name.
 * When a peer's endpoint is found, we auto-initiate a connection.
 * On a successful connection the [Listener.onPeerDiscovered]
 * callback fires.
 */
@Singleton
class NearbyMeshTransport @Inject constructor(
    @ApplicationContext private val context: Context,
) : MeshTransport {

    /**
     * Observer for peer and payload events coming from Nearby.
     */
    interface Listener {
        /**
         * Delivers a BYTES payload with the sender's 32-byte device id, decoded from the hex bound
         * to the endpoint it arrived on.
         */
        fun onPayloadReceived(from: ByteArray, bytes: ByteArray)
        /**
         * Fires only after a successful connection result has bound the device id to that
         * endpoint.
         */
        fun onPeerDiscovered(deviceId: ByteArray)
        /**
         * Fires on disconnect, and only for endpoints that had a bound device id.
         */
        fun onPeerLost(deviceId: ByteArray)
    }

    /**
     * Obtained once from the application context, so this singleton uses the same client for every
     * start/stop cycle.
     */
    private val client: ConnectionsClient = Nearby.getConnectionsClient(context)
    /**
     * Maps device-id hex to endpoint id and is read by sendBytes; writes use putIfAbsent, so one
     * device id is bound to at most one endpoint.
     */
    private val deviceToEndpoint = ConcurrentHashMap<String, String>()
    /**
     * Reverse of deviceToEndpoint, from endpoint id to device-id hex; it is read on every incoming
     * payload and on every disconnect.
     */
    private val endpointToDevice = ConcurrentHashMap<String, String>()
    /// Pending discoveries — endpoint we asked to connect to, keyed
    /// by Nearby endpointId, mapping to the device_id hex we
    /// expected. Filled on `onEndpointFound`, consumed on
    /// `onConnectionResult` to register the accepted device_id.
    private val pendingConnections = ConcurrentHashMap<String, String>()
    /**
     * Set by start and cleared by stop; callbacks arriving after stop find null and drop their
     * events.
     */
    @Volatile private var listener: Listener? = null
    /**
     * Serves as our advertised name and our requesting name, and lets onEndpointFound skip our own
     * endpoint.
     */
    @Volatile private var myDeviceIdHex: String = ""
    /**
     * Read and written only inside the synchronized start and stop.
     */
    @Volatile private var started = false

    // Diagnostic state reported by diagnostics().
    @Volatile private var advertisingStatus: String = "not started"
    @Volatile private var discoveryStatus: String = "not started"
    /**
     * These counters only grow; stop does not reset them, so they accumulate across restarts.
     */
    private val endpointsFound = AtomicInteger(0)
    private val connectionsAttempted = AtomicInteger(0)
    private val connectionsAccepted = AtomicInteger(0)
    private val connectionsRejected = AtomicInteger(0)
    /**
     * Holds the latest failure from advertising, discovery, a connection request or a connection
     * result; nothing clears it.
     */
    @Volatile private var lastError: String? = null

    /**
     * Each field is read separately, so the snapshot may mix values taken at slightly different
     * moments.
     */
    fun diagnostics(): MeshDiagnostics = MeshDiagnostics(
        advertisingStatus = advertisingStatus,
        discoveryStatus = discoveryStatus,
        endpointsFound = endpointsFound.get(),
        connectionsAttempted = connectionsAttempted.get(),
        connectionsAccepted = connectionsAccepted.get(),
        connectionsRejected = connectionsRejected.get(),
        lastError = lastError,
    )

    private val payloadCallback = object : PayloadCallback() {
        override fun onPayloadReceived(endpointId: String, payload: Payload) {
            // Stream and file payloads are dropped; only in-memory byte payloads are forwarded.
            if (payload.type != Payload.Type.BYTES) return
            val bytes = payload.asBytes() ?: return
            // Payloads from an endpoint with no bound device id are dropped without a log.
            val fromHex = endpointToDevice[endpointId] ?: return
            val fromDeviceId = hexToBytes(fromHex) ?: return
            listener?.onPayloadReceived(fromDeviceId, bytes)
        }

        override fun onPayloadTransferUpdate(endpointId: String, update: PayloadTransferUpdate) {}
    }

    private val connectionLifecycle = object : ConnectionLifecycleCallback() {
        // Nearby calls this on both sides of a connection, the requester and the advertiser, so
        // either side can bind the peer here by its endpoint name.
        override fun onConnectionInitiated(endpointId: String, info: ConnectionInfo) {
            // Auto-accept every connection.
            client.acceptConnection(endpointId, payloadCallback).addOnFailureListener { e ->
                Log.w(TAG, "acceptConnection failed", e)
            }
            // Record the device_id mapping from the endpoint name
            // when it is a hex device_id not yet known for this
            // endpoint and not already bound to another endpoint.
            val maybeHex = info.endpointName
            // A peer named with 64 lowercase hex characters on a fresh endpoint claims that device
            // id only if no other endpoint already holds it. Because putIfAbsent checks and binds
            // in one step, two racing endpoints cannot both win. Uppercase names fail the regex
            // and stay unbound.
            if (HEX_64_REGEX.matches(maybeHex) && endpointToDevice[endpointId] == null &&
                deviceToEndpoint.putIfAbsent(maybeHex, endpointId) == null
            ) {
                endpointToDevice[endpointId] = maybeHex
            }
        }

        override fun onConnectionResult(endpointId: String, result: ConnectionResolution) {
            // Any non-OK status undoes the binding made in onConnectionInitiated, removing the
            // forward entry only if it still points at this endpoint.
            if (result.status.statusCode != ConnectionsStatusCodes.STATUS_OK) {
                connectionsRejected.incrementAndGet()
                lastError = "connection result ${result.status.statusCode}: ${result.status.statusMessage}"
                Log.w(TAG, "connection to $endpointId rejected: ${result.status}")
                pendingConnections.remove(endpointId)
                endpointToDevice.remove(endpointId)?.let { deviceToEndpoint.remove(it, endpointId) }
                return
            }
            // Prefers the name recorded when we requested the connection; the accepting side has
            // no pending entry and falls back to the binding made in onConnectionInitiated.
            val hex = pendingConnections.remove(endpointId) ?: endpointToDevice[endpointId]
            if (hex == null) {
                Log.w(TAG, "connection accepted for $endpointId but no device_id cached")
                return
            }
            // If onConnectionInitiated already bound this device to this same endpoint,
            // putIfAbsent returns this endpoint and the method carries on. A different endpoint
            // means the id is taken, and this connection is never announced.
            val existing = deviceToEndpoint.putIfAbsent(hex, endpointId)
            if (existing != null && existing != endpointId) {
                Log.w(TAG, "device_id for $endpointId already bound to $existing")
                return
            }
            endpointToDevice[endpointId] = hex
            connectionsAccepted.incrementAndGet()
            // Every name reaching this point passed HEX_64_REGEX, so the decode yields 32 bytes.
            val deviceId = hexToBytes(hex) ?: return
            listener?.onPeerDiscovered(deviceId)
        }

        override fun onDisconnected(endpointId: String) {
            // An endpoint with no bound device id reports no loss.
            val hex = endpointToDevice.remove(endpointId) ?: return
            deviceToEndpoint.remove(hex)
            val deviceId = hexToBytes(hex) ?: return
            listener?.onPeerLost(deviceId)
        }
    }

    private val endpointDiscovery = object : EndpointDiscoveryCallback() {
        override fun onEndpointFound(endpointId: String, info: DiscoveredEndpointInfo) {
            endpointsFound.incrementAndGet()
            val name = info.endpointName
            Log.i(TAG, "endpoint found: $endpointId name=$name")
            // Only auto-connect to endpoints named with a 64-char
            // hex device_id, and never to ourselves.
            if (!HEX_64_REGEX.matches(name) || name == myDeviceIdHex) {
                Log.d(TAG, "endpoint $endpointId ignored (regex/self)")
                return
            }
            // Recorded before the request so onConnectionResult can find the expected device id
            // even if the result arrives at once.
            pendingConnections[endpointId] = name
            connectionsAttempted.incrementAndGet()
            // Our hex is sent as the endpoint name so the remote side can bind our device id in
            // its onConnectionInitiated.
            client.requestConnection(myDeviceIdHex, endpointId, connectionLifecycle)
                .addOnFailureListener { e ->
                    Log.w(TAG, "requestConnection($name) failed", e)
                    lastError = "requestConnection: ${e.message}"
                    pendingConnections.remove(endpointId)
                }
        }

        override fun onEndpointLost(endpointId: String) {
            pendingConnections.remove(endpointId)
            // Connection-state cleanup happens in onDisconnected.
        }
    }

    /**
     * Synchronized together with stop, so a start and a stop cannot interleave their field
     * updates.
     */
    @Synchronized
    fun start(myDeviceId: ByteArray, listener: Listener) {
        // A wrong-size id throws IllegalStateException before any state changes, because endpoint
        // names must be exactly 64 hex characters.
        check(myDeviceId.size == 32) {
            "device_id must be 32 bytes, got ${myDeviceId.size}"
        }
        // A second start is ignored even with a different id or listener; stop must be called
        // first.
        if (started) {
            Log.w(TAG, "start() called while already started — ignoring")
            return
        }
        this.listener = listener
        this.myDeviceIdHex = myDeviceId.toHex()

        // Both advertising and discovery use P2P_CLUSTER, which lets each device hold several
        // connections at once.
        val options = AdvertisingOptions.Builder()
            .setStrategy(Strategy.P2P_CLUSTER)
            .build()
        val discoveryOptions = DiscoveryOptions.Builder()
            .setStrategy(Strategy.P2P_CLUSTER)
            .build()

        advertisingStatus = "starting"
        discoveryStatus = "starting"
        // Advertising and discovery are started without waiting on each other; their outcomes
        // arrive later and only update the status strings and lastError.
        client.startAdvertising(myDeviceIdHex, SERVICE_ID, connectionLifecycle, options)
            .addOnSuccessListener { advertisingStatus = "advertising" }
            .addOnFailureListener { e ->
                advertisingStatus = "failed: ${e.message}"
                lastError = "advertising: ${e.message}"
                Log.e(TAG, "startAdvertising failed", e)
            }
        client.startDiscovery(SERVICE_ID, endpointDiscovery, discoveryOptions)
            .addOnSuccessListener { discoveryStatus = "discovering" }
            .addOnFailureListener { e ->
                discoveryStatus = "failed: ${e.message}"
                lastError = "discovery: ${e.message}"
                Log.e(TAG, "startDiscovery failed", e)
            }
        // Set once both requests are issued, not when they succeed, so a failed advertise still
        // counts as started and needs a stop before retrying.
        started = true
    }

    @Synchronized
    fun stop() {
        if (!started) return
        // The maps and the listener are cleared right after this call, so disconnect callbacks
        // that arrive later find nothing bound and report no losses.
        client.stopAllEndpoints()
        client.stopAdvertising()
        client.stopDiscovery()
        deviceToEndpoint.clear()
        endpointToDevice.clear()
        pendingConnections.clear()
        listener = null
        started = false
        advertisingStatus = "stopped"
        discoveryStatus = "stopped"
    }

    /**
     * Look up the connected endpoint for [toDeviceId] and push
     * [payload] over it. Returns false (not throws) if no
     * endpoint is connected or sending fails.
     */
    override fun sendBytes(toDeviceId: ByteArray, payload: ByteArray): Boolean {
        // For example, an id starting with bytes 0x0A and 0xFF becomes "0aff…", the same lowercase
        // form used as the map key.
        val hex = toDeviceId.toHex()
        val endpointId = deviceToEndpoint[hex]
        if (endpointId == null) {
            Log.d(TAG, "sendBytes: no endpoint for $hex (peer not connected)")
            return false
        }
        // The result reflects only whether sendPayload returned without throwing; the Task it
        // returns is not observed here.
        return runCatching {
            client.sendPayload(endpointId, Payload.fromBytes(payload))
        }.onFailure { e ->
            Log.w(TAG, "sendPayload to $hex failed", e)
        }.isSuccess
    }

    companion object {
        private const val TAG = "NearbyMeshTransport"

        /**
         * Service id both peers advertise and discover under.
         */
        private const val SERVICE_ID = "com.selvevik.mesh.v1"

        // Endpoint names are the 32-byte device_id encoded as a
        // 64-char lowercase hex string.
        private val HEX_64_REGEX = Regex("^[0-9a-f]{64}$")
    }
}

/**
 * The digits are lowercase, so toHex output matches HEX_64_REGEX.
 */
private val HEX = "0123456789abcdef".toCharArray()

/**
 * Each byte becomes two characters, high nibble first; masking with 0xff turns a byte of -1 into
 * 255, which gives "ff".
 */
private fun ByteArray.toHex(): String = buildString(size * 2) {
    for (b in this@toHex) {
        val v = b.toInt() and 0xff
        append(HEX[v ushr 4]); append(HEX[v and 0x0f])
    }
}

/**
 * Returns null rather than throwing when the length is wrong or a character is not a hex digit.
 */
private fun hexToBytes(hex: String): ByteArray? {
    if (hex.length != 64) return null
    val out = ByteArray(32)
    for (i in 0 until 32) {
        // Character.digit also accepts uppercase, so "AB" and "ab" both decode to 0xAB.
        val hi = Character.digit(hex[i * 2], 16)
        val lo = Character.digit(hex[i * 2 + 1], 16)
        if (hi < 0 || lo < 0) return null
        // For example, hi=10 and lo=15 give 0xAF, stored as the signed byte -81.
        out[i] = ((hi shl 4) or lo).toByte()
    }
    return out
}
