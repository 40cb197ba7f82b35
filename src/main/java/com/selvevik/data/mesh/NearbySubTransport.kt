/*
 * Adapts NearbyMeshTransport to the SubTransport interface and reports Google Play services
 * availability. start wraps the caller's listener so that discovery and loss events update a local
 * set of peer hexes before they are forwarded, while payloads pass straight through. hasPeer and
 * the peer count in diagnostics read that set, and stop clears it after stopping the inner
 * transport.
 */
package com.selvevik.data.mesh

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.selvevik.R
import com.selvevik.util.Strings
import javax.inject.Inject

/**
 * [SubTransport] adapter that wraps [NearbyMeshTransport].
 *
 * Per-instance state tracked: the hex form of every alive peer's
 * device_id, refreshed on `onPeerDiscovered` / `onPeerLost`, which
 * [hasPeer] answers from.
 */
class NearbySubTransport @Inject constructor(
    private val nearby: NearbyMeshTransport,
    private val context: Context,
) : SubTransport {

    private var gmsError: String? = null

    override val name: String = "nearby"

    /**
     * Priority of this transport among the sub-transports.
     */
    override val priority: Int = 10

    /**
     * Holds the lowercase hex of connected peers; every access synchronizes on the set itself.
     */
    private val peerHexes = mutableSetOf<String>()

    /**
     * Returns null when Play services are usable and a localized message otherwise; an unlisted
     * status code falls back to a formatted message that carries the raw code.
     */
    override fun isAvailable(): String? {
        val status = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context)
        return when (status) {
            ConnectionResult.SUCCESS -> null
            ConnectionResult.SERVICE_MISSING -> Strings.get(R.string.google_play_services_are_5)
            ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> Strings.get(R.string.gms_are_out_date)
            ConnectionResult.SERVICE_DISABLED -> Strings.get(R.string.gms_are_disabled_settings)
            ConnectionResult.SERVICE_INVALID -> Strings.get(R.string.gms_installation_corrupt)
            ConnectionResult.SERVICE_UPDATING -> Strings.get(R.string.gms_are_updating_retry)
            else -> Strings.get(R.string.fmt_gms, status)
        }
    }

    override fun start(myDeviceId: ByteArray, listener: SubTransportListener) {
        nearby.start(myDeviceId, object : NearbyMeshTransport.Listener {
            override fun onPeerDiscovered(deviceId: ByteArray) {
                // The peer is added before the event is forwarded, so a listener that calls
                // hasPeer right away already sees it.
                synchronized(peerHexes) { peerHexes.add(deviceId.toHex()) }
                listener.onPeerDiscovered(deviceId)
            }

            override fun onPeerLost(deviceId: ByteArray) {
                // The peer is removed before the event is forwarded, so hasPeer is already false
                // when the listener runs.
                synchronized(peerHexes) { peerHexes.remove(deviceId.toHex()) }
                listener.onPeerLost(deviceId)
            }

            override fun onPayloadReceived(from: ByteArray, bytes: ByteArray) {
                listener.onPayloadReceived(from, bytes)
            }
        })
    }

    override fun stop() {
        // Stopping the inner transport first drops its listener, so no later peer event can re-add
        // entries after the set is cleared.
        nearby.stop()
        synchronized(peerHexes) { peerHexes.clear() }
    }

    /**
     * Expects the lowercase hex form produced by toHex; uppercase input never matches.
     */
    override fun hasPeer(deviceIdHex: String): Boolean =
        synchronized(peerHexes) { deviceIdHex in peerHexes }

    override fun sendBytes(toDeviceId: ByteArray, payload: ByteArray): Boolean =
        nearby.sendBytes(toDeviceId, payload)

    override fun diagnostics(): SubDiagnostics {
        val diag = nearby.diagnostics()
        return SubDiagnostics(
            transportName = name,
            status = "${diag.advertisingStatus} / ${diag.discoveryStatus}",
            connectedPeers = synchronized(peerHexes) { peerHexes.size },
            extra = buildMap {
                put("endpoints_found", diag.endpointsFound.toString())
                // Formatted as attempted→accepted/rejected, for example "5→3/1".
                put("connections", "${diag.connectionsAttempted}→${diag.connectionsAccepted}/${diag.connectionsRejected}")
                diag.lastError?.let { put("last_error", it) }
            },
        )
    }
}

/**
 * Same lowercase encoding as the helper in NearbyMeshTransport.kt, which keeps the peerHexes keys
 * consistent with the inner transport's map keys.
 */
private val HEX = "0123456789abcdef".toCharArray()

private fun ByteArray.toHex(): String = buildString(size * 2) {
    for (b in this@toHex) {
        val v = b.toInt() and 0xff
        append(HEX[v ushr 4]); append(HEX[v and 0x0f])
    }
}
