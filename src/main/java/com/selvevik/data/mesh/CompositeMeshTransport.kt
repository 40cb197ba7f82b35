package com.selvevik.data.mesh

import android.content.Context
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import uniffi.messenger.MeshTransport

/**
 * Composite transport Android — aggrega i [SubTransport] (NSD, Nearby, BLE)
 * dietro l'unico [uniffi.messenger.MeshTransport] che Rust invoca.
 *
 * Dispatch su `sendBytes`:
 *  ```
 *  for sub in sortedBy priority:
 *      if sub.hasPeer(device_id) && sub.sendBytes(...) → return true
 *  return false
 *  ```
 *
 * Peer discovery: ogni sub fa callback verso il [SubTransportListener]
 * interno, che aggrega le sorgenti con un refcount e inoltra al
 * [NearbyMeshTransport.Listener] registrato in [start].
 */
@Singleton
class CompositeMeshTransport @Inject constructor(
    @ApplicationContext private val context: Context,
    private val nearby: NearbyMeshTransport,
    private val nsd: NsdMeshTransport,
    private val ble: BleMeshTransport,
) : MeshTransport {

    companion object {
        private const val TAG = "CompositeMesh"
    }

    private val subs: List<SubTransport> = listOf(
        nsd,
        NearbySubTransport(nearby, context),
        ble,
    )

    /** Listener ricevuto in [start]. */
    @Volatile private var rustListener: NearbyMeshTransport.Listener? = null
    @Volatile private var started: Boolean = false

    /** Numero di sub che vedono ciascun peer. Key = hex del device id. */
    private val peerRefcount = java.util.concurrent.ConcurrentHashMap<String, Int>()

    private val subListener = object : SubTransportListener {
        override fun onPeerDiscovered(deviceId: ByteArray) {
            val key = deviceId.toHex()
            // The peer is forwarded only when the first sub sees it. Later subs reporting the same
            // device only raise the count.
            val newCount = peerRefcount.merge(key, 1) { a, b -> a + b }
            if (newCount == 1) rustListener?.onPeerDiscovered(deviceId)
        }
        override fun onPeerLost(deviceId: ByteArray) {
            val key = deviceId.toHex()
            // Returning null removes the entry. computeIfPresent also yields null for a key that
            // was never counted, so onPeerLost is forwarded in that case too.
            val nextCount = peerRefcount.computeIfPresent(key) { _, v -> if (v <= 1) null else v - 1 }
            if (nextCount == null) rustListener?.onPeerLost(deviceId)
        }
        override fun onPayloadReceived(from: ByteArray, bytes: ByteArray) {
            rustListener?.onPayloadReceived(from, bytes)
        }
    }

    /** Avvia i sub-trasport disponibili. Un secondo start viene ignorato. */
    @Synchronized
    fun start(myDeviceId: ByteArray, listener: NearbyMeshTransport.Listener) {
        if (started) {
            Log.w(TAG, "start() while already started — ignoring")
            return
        }
        rustListener = listener
        // Clearing the count stops stale counts from a previous run from hiding new discoveries.
        peerRefcount.clear()
        var anyStarted = false
        for (sub in subs) {
            // isAvailable returns null when usable, otherwise a reason string that is only logged.
            val unavailable = sub.isAvailable()
            if (unavailable != null) {
                Log.i(TAG, "sub-transport ${sub.name} unavailable: $unavailable")
                continue
            }
            try {
                sub.start(myDeviceId, subListener)
                anyStarted = true
            } catch (t: Throwable) {
                Log.w(TAG, "${sub.name}.start failed", t)
            }
        }
        if (!anyStarted) Log.w(TAG, "no sub-transport started — mesh effectively disabled")
        // This is set even when nothing started, so further start calls are ignored until stop.
        started = true
    }

    @Synchronized
    fun stop() {
        if (!started) return
        for (sub in subs) {
            try { sub.stop() } catch (t: Throwable) { Log.w(TAG, "${sub.name}.stop failed", t) }
        }
        // The counts are dropped without emitting onPeerLost, so the listener gets no loss events
        // on shutdown.
        peerRefcount.clear()
        rustListener = null
        started = false
    }

    // ─── MeshTransport.sendBytes (chiamato da Rust) ────────────────────────────

    override fun sendBytes(toDeviceId: ByteArray, payload: ByteArray): Boolean {
        val key = toDeviceId.toHex()
        // Subs are sorted on every send, lowest priority value first. Only subs that report the
        // peer under the same hex key are tried.
        val ordered = subs.sortedBy { it.priority }
        for (sub in ordered) {
            if (!sub.hasPeer(key)) continue
            if (sub.sendBytes(toDeviceId, payload)) return true
        }
        // Returns false when no sub knows the peer or every send attempt failed.
        return false
    }

    // ─── Diagnostica ────────────────────────────────────────────────────────────

    fun diagnostics(): List<SubDiagnostics> = subs.map { it.diagnostics() }

}

/** Lower-case hex, the key form every sub-transport uses for hasPeer. */
private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }
