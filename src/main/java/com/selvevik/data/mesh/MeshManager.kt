/*
 * Connects the app's mesh features to the Rust messenger API. `bind` stores the API handle, and
 * `enable` runs bind, then bootstrap, then start. `start` hands the transport to Rust and starts
 * it with a listener that forwards peer and payload events back into Rust. The poll methods pull
 * buffered inbox, tunnel and outbox data from Rust. The three volatile fields are the shared
 * state: the API handle, the cached device id and the running flag. With no bound API, listener
 * events are dropped and the poll methods return empty or zero.
 */
package com.selvevik.data.mesh

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.selvevik.R
import com.selvevik.util.Strings
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import uniffi.messenger.IncomingMeshMessage
import uniffi.messenger.MessengerApiInterface
import uniffi.messenger.VisibleMeshPeer

/**
 * Thin Kotlin wrapper around the Rust mesh APIs.
 *
 * This class only:
 * - wires the composite Kotlin transport to the FFI callback interface
 * - runtime-asserts required permissions before starting discovery/advertising
 * - exposes poll hooks to drain buffered inbound messages
 */
@Singleton
class MeshManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val transport: CompositeMeshTransport,
    private val keystore: DeviceKeystoreImpl,
) {
    /**
     * Null until bind is called. The listener and the poll methods read it once into a local, so a
     * later bind cannot swap it in the middle of a call.
     */
    @Volatile private var api: MessengerApiInterface? = null
    /**
     * Cached from meshMyDeviceId by bootstrap, or lazily by start when bootstrap has not run.
     */
    @Volatile private var deviceIdBytes: ByteArray? = null
    /**
     * Makes start and stop no-ops when repeated; `enable` reads it to skip start.
     */
    @Volatile private var running: Boolean = false

    /**
     * Passed to transport.start and relays each transport event into Rust. Any exception from Rust
     * is logged and swallowed, so it never propagates back into the transport's callback.
     */
    private val transportListener = object : NearbyMeshTransport.Listener {
        override fun onPeerDiscovered(deviceId: ByteArray) {
            val mai = api ?: return
            runCatching { mai.meshOnPeerDiscovered(deviceId) }
                .onFailure { Log.w(TAG, "meshOnPeerDiscovered failed", it) }
        }

        override fun onPeerLost(deviceId: ByteArray) {
            val mai = api ?: return
            runCatching { mai.meshOnPeerLost(deviceId) }
                .onFailure { Log.w(TAG, "meshOnPeerLost failed", it) }
        }

        override fun onPayloadReceived(from: ByteArray, bytes: ByteArray) {
            val mai = api ?: return
            runCatching { mai.meshOnPayloadReceived(from, bytes) }
                .onFailure { Log.w(TAG, "meshOnPayloadReceived failed", it) }
        }
    }

    /**
     * Bootstrap runs on every enable, even when the mesh is already running; only start is
     * skipped. Any failure comes back as Result.failure, and the API stays bound.
     */
    fun enable(api: MessengerApiInterface): Result<Unit> = runCatching {
        bind(api)
        bootstrap().getOrThrow()
        if (!running) {
            start().getOrThrow()
        }
    }

    /**
     * Pre-flight check: returns null when GMS is usable, otherwise a human-readable error.
     * Call before enable() so we fail fast with an actionable message.
     */
    fun checkGmsAvailability(): String? {
        // Any result code not matched below is passed as a format argument into the generic
        // message, so the user still sees the numeric code.
        val gmsAvail = GoogleApiAvailability.getInstance()
        val resultCode = gmsAvail.isGooglePlayServicesAvailable(context)
        return when (resultCode) {
            ConnectionResult.SUCCESS -> null // all good
            ConnectionResult.SERVICE_MISSING ->
                Strings.get(R.string.google_play_services_are)
            ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ->
                Strings.get(R.string.google_play_services_are_2)
            ConnectionResult.SERVICE_DISABLED ->
                Strings.get(R.string.google_play_services_are_3)
            ConnectionResult.SERVICE_INVALID ->
                Strings.get(R.string.installed_google_play_services)
            ConnectionResult.SERVICE_UPDATING ->
                Strings.get(R.string.google_play_services_are_4)
            else ->
                Strings.get(R.string.fmt_google_play_services_mesh, resultCode)
        }
    }

    /**
     * Fails through requireApi if bind was not called. The device id is read after
     * meshBootstrapDevice, so the cached value comes from the bootstrapped device.
     */
    fun bootstrap(): Result<Unit> = runCatching {
        val mai = requireApi()
        val device = mai.meshBootstrapDevice(keystore)
        deviceIdBytes = mai.meshMyDeviceId()
        Log.i(TAG, "mesh device bootstrap ok: ${device.deviceId} for user ${device.userId}")
    }

    /**
     * Permissions are checked before any Rust or transport call, so a missing grant fails without
     * side effects.
     */
    fun start(): Result<Unit> = runCatching {
        if (running) return@runCatching
        if (!hasRuntimePermissions()) {
            throw IllegalStateException("mesh: required runtime permissions are missing")
        }
        val mai = requireApi()
        val myDeviceId = deviceIdBytes ?: mai.meshMyDeviceId().also { deviceIdBytes = it }

        // Register the transport with Rust.
        mai.meshAttachTransport(transport)
        transport.start(myDeviceId, transportListener)
        // Set only after both calls succeed; if either throws, running stays false and a later
        // start retries from scratch.
        running = true
        Log.i(TAG, "mesh started")
    }

    /**
     * Only stops the transport. The API binding and the cached device id are kept, so start can
     * run again without bind or bootstrap.
     */
    fun stop() {
        if (!running) return
        transport.stop()
        running = false
        Log.i(TAG, "mesh stopped")
    }

    fun diagnostics(): List<SubDiagnostics> = transport.diagnostics()

    /**
     * Returns an empty list both when nothing is buffered and when the call fails, so callers
     * cannot tell the two apart.
     */
    fun drainInbox(): List<IncomingMeshMessage> {
        val mai = api ?: return emptyList()
        return runCatching { mai.meshDrainInbox() }
            .onFailure { Log.w(TAG, "meshDrainInbox failed", it) }
            .getOrDefault(emptyList())
    }

    /** Returns true when the mesh transport is currently running. */
    fun isRunning(): Boolean = running

    /**
     * The id must decode to exactly 32 bytes, which is 64 hex digits, optionally prefixed with
     * "0x". Parse errors surface as Result.failure.
     */
    fun requestTether(deviceIdHex: String, ttlSecs: UInt): Result<Unit> = runCatching {
        val mai = requireApi()
        val deviceId = hexToBytes(deviceIdHex)
        require(deviceId.size == 32) { "device id must be exactly 32 bytes" }
        mai.meshRequestTether(deviceId, ttlSecs)
        Log.i(TAG, "tether requested via $deviceIdHex (ttl=${ttlSecs}s)")
    }

    /**
     * Returns Rust's value, or 0 when unbound or when the call throws.
     */
    fun forwardPendingTetherMeta(): ULong {
        val mai = api ?: return 0u
        return runCatching { mai.meshForwardPendingTetherMeta() }
            .onFailure { Log.w(TAG, "meshForwardPendingTetherMeta failed", it) }
            .getOrDefault(0u)
    }

    fun drainTunnelInbox(): List<ByteArray> {
        val mai = api ?: return emptyList()
        return runCatching { mai.meshDrainTunnelInbox() }
            .onFailure { Log.w(TAG, "meshDrainTunnelInbox failed", it) }
            .getOrDefault(emptyList())
    }

    /**
     * Same fallback as above: 0 when unbound or on failure.
     */
    fun replayOutbox(): ULong {
        val mai = api ?: return 0u
        return runCatching { mai.meshReplayOutbox() }
            .onFailure { Log.w(TAG, "meshReplayOutbox failed", it) }
            .getOrDefault(0u)
    }

    fun outboxLen(): ULong {
        val mai = api ?: return 0u
        return runCatching { mai.meshOutboxLen() }
            .onFailure { Log.w(TAG, "meshOutboxLen failed", it) }
            .getOrDefault(0u)
    }

    /** Returns the list of currently visible mesh peers reported by Rust. */
    fun visiblePeers(): List<VisibleMeshPeer> {
        val mai = api ?: return emptyList()
        return runCatching { mai.meshVisiblePeers() }
            .onFailure { Log.w(TAG, "meshVisiblePeers failed", it) }
            .getOrDefault(emptyList())
    }

    /**
     * Example: " 0xAb0F " trims and lowercases to "ab0f"; the pairs (10,11) and (0,15) give 0xAB
     * and 0x0F. Odd lengths are rejected, and any non-hex character makes Character.digit return
     * -1, which fails the require.
     */
    private fun hexToBytes(hex: String): ByteArray {
        val trimmed = hex.trim().lowercase().removePrefix("0x")
        require(trimmed.length % 2 == 0) { "hex string must have even length" }
        val out = ByteArray(trimmed.length / 2)
        for (i in out.indices) {
            val hi = Character.digit(trimmed[i * 2], 16)
            val lo = Character.digit(trimmed[i * 2 + 1], 16)
            require(hi >= 0 && lo >= 0) { "invalid hex character in $hex" }
            out[i] = ((hi shl 4) or lo).toByte()
        }
        return out
    }

    /**
     * Each permission from requiredPermissions must be granted; a single missing one returns
     * false.
     */
    fun hasRuntimePermissions(): Boolean = requiredPermissions().all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Examples: API 30 needs BLUETOOTH, BLUETOOTH_ADMIN and both location permissions (4). API 31
     * and 32 need the three new Bluetooth permissions plus both location permissions (5). API 33
     * and up need the three Bluetooth permissions plus NEARBY_WIFI_DEVICES (4).
     */
    fun requiredPermissions(): Array<String> {
        val perms = mutableListOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            perms += Manifest.permission.BLUETOOTH_SCAN
            perms += Manifest.permission.BLUETOOTH_ADVERTISE
            perms += Manifest.permission.BLUETOOTH_CONNECT
        } else {
            perms += Manifest.permission.BLUETOOTH
            perms += Manifest.permission.BLUETOOTH_ADMIN
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            perms += Manifest.permission.ACCESS_FINE_LOCATION
            perms += Manifest.permission.ACCESS_COARSE_LOCATION
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            perms += Manifest.permission.NEARBY_WIFI_DEVICES
        }
        return perms.toTypedArray()
    }

    /**
     * Throws IllegalStateException; every caller runs inside runCatching, so it reaches them as
     * Result.failure.
     */
    private fun requireApi(): MessengerApiInterface {
        return api ?: error("MeshManager.bind() not called — no MessengerApi available")
    }

    /**
     * Only replaces the handle. A running transport is not re-attached to the new API; its
     * listener simply forwards to whichever API is bound.
     */
    fun bind(api: MessengerApiInterface) {
        this.api = api
    }

    companion object {
        private const val TAG = "MeshManager"
    }
}
