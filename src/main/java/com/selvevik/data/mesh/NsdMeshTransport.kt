/*
 * Connects devices on the same local network: each instance listens on a TCP port, advertises that
 * port and its 32-byte device id over DNS-SD, discovers other advertisers and dials them. Accepted
 * and dialed sockets both go through a 32-byte id handshake and then registerPeer, which keeps one
 * socket per remote id in a shared concurrent map. A read loop then passes each length-prefixed
 * frame to the listener. sendBytes writes frames to the mapped socket, and any read or write
 * failure closes that socket and unmaps it. start must run before the other calls do useful work,
 * and stop tears down discovery, advertisement, sockets and the server socket.
 */
package com.selvevik.data.mesh

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * LAN sub-transport based on Android Network Service Discovery (mDNS/DNS-SD) + a TCP
 * socket mesh for a byte-stream transport.
 *
 * Lifecycle:
 *   [start] ──► open ServerSocket on ephemeral port ──► register NSD service
 *   ──► start DiscoveryListener ──► resolve found services ──► TCP connect ──► device_id exchange
 *   ──► listener.onPeerDiscovered
 *
 * Wire format on the socket: length-prefix (4 bytes big-endian) + payload.
 *
 * Dedup: each peer's resolved service carries a `did` TXT record. At most one
 * socket is kept per device: a live one stays, and a newer one for the same device
 * is closed, unless the two cross (one dialed, one accepted) and the newer one is
 * the socket that the lower device id dialed, which both sides then keep.
 *
 * Concurrency model: socket I/O runs on a cached thread pool; the map of live
 * sockets is concurrent for read-fast.
 */
@Singleton
class NsdMeshTransport @Inject constructor(
    @ApplicationContext private val context: Context,
) : SubTransport {

    override val name: String = "nsd"
    override val priority: Int = 5

    private val nsd = context.getSystemService(Context.NSD_SERVICE) as NsdManager
    /**
     * A cached pool, because each read loop holds one thread for its socket's whole life and the
     * pool must grow with the peer count; daemon threads do not keep the process alive.
     */
    private val ioPool: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "nsd-mesh-io").apply { isDaemon = true }
    }

    /**
     * Volatile because start and stop write these fields while IO-pool and NSD callback threads
     * read them.
     */
    @Volatile private var listener: SubTransportListener? = null
    /**
     * Empty until start sets it to the 64-character lowercase hex of the 32-byte id; every map key
     * and comparison uses this same form.
     */
    @Volatile private var myDeviceIdHex: String = ""
    @Volatile private var serverSocket: ServerSocket? = null

    /** deviceIdHex → socket. Lifetime tied to the per-peer reader task. */
    private val sockets = ConcurrentHashMap<String, Socket>()

    /** The sockets this side dialed; the others in [sockets] were accepted. */
    private val dialed = ConcurrentHashMap.newKeySet<Socket>()

    /** Services with a resolve in flight, to avoid resolving them twice. */
    private val pendingResolves = ConcurrentHashMap<String, Boolean>()

    /**
     * Only read and written inside the synchronized start and stop.
     */
    private var registrationListener: NsdManager.RegistrationListener? = null
    private var discoveryListener: NsdManager.DiscoveryListener? = null
    @Volatile private var serviceRegistered: Boolean = false
    @Volatile private var discoveryRunning: Boolean = false

    /**
     * Counts every accepted socket, including ones later dropped by the handshake or dedup; it is
     * shown only in diagnostics.
     */
    private val acceptedCount = AtomicInteger(0)
    private val resolveFailures = AtomicInteger(0)
    @Volatile private var lastError: String? = null

    @Synchronized
    @Throws(IOException::class)
    override fun start(myDeviceId: ByteArray, listener: SubTransportListener) {
        // A wrong size throws IllegalStateException before any state changes.
        check(myDeviceId.size == 32) { "device_id must be 32 bytes" }
        // A non-null server socket marks a running instance, so a second start is a no-op until
        // stop clears it.
        if (serverSocket != null) {
            Log.w(TAG, "start() while already running — ignoring")
            return
        }
        this.listener = listener
        this.myDeviceIdHex = myDeviceId.toHex()
        // The server socket must open first because startRegistration reads its port and returns
        // early if it is missing.
        startServerSocket()
        startRegistration()
        startDiscovery()
    }

    @Synchronized
    override fun stop() {
        // NSD calls are wrapped so stop also completes when discovery or registration never
        // started or already failed.
        runCatching { discoveryListener?.let { nsd.stopServiceDiscovery(it) } }
        runCatching { registrationListener?.let { nsd.unregisterService(it) } }
        discoveryListener = null
        registrationListener = null
        serviceRegistered = false
        discoveryRunning = false
        // Closing each socket makes its read loop throw and exit; the map is already cleared by
        // then, so removePeerSocket finds nothing and reports no loss.
        sockets.values.forEach { runCatching { it.close() } }
        sockets.clear()
        dialed.clear()
        serverSocket?.let { runCatching { it.close() } }
        serverSocket = null
        listener = null
    }

    /**
     * True only if a socket is mapped for this id and that socket reports being connected.
     */
    override fun hasPeer(deviceIdHex: String): Boolean {
        val s = sockets[deviceIdHex]
        return s != null && s.isConnected
    }

    /**
     * Returns false without sending when no socket is mapped for the peer.
     */
    override fun sendBytes(toDeviceId: ByteArray, payload: ByteArray): Boolean {
        val hex = toDeviceId.toHex()
        val sock = sockets[hex] ?: return false
        return runCatching {
            val out = DataOutputStream(sock.getOutputStream())
            // Locks on the socket so concurrent senders, and the handshake, cannot interleave
            // bytes within a frame; the frame is a 4-byte big-endian length followed by the
            // payload.
            synchronized(sock) {
                out.writeInt(payload.size)
                out.write(payload)
                out.flush()
            }
            true
        }.getOrElse { e ->
            Log.w(TAG, "send to $hex failed, dropping socket", e)
            // A failed write closes and unmaps the socket; removePeerSocket reports the loss only
            // if this exact socket was still the mapped one.
            runCatching { sock.close() }
            removePeerSocket(hex, sock)
            false
        }
    }

    override fun diagnostics(): SubDiagnostics {
        // Example: with the server socket open, registered true and discovery false, the status is
        // "partial (advertise=true discovery=false)"; "starting" covers any time when neither flag
        // is set.
        val status = when {
            serverSocket == null -> "stopped"
            !serviceRegistered && !discoveryRunning -> "starting"
            serviceRegistered && discoveryRunning -> "running"
            else -> "partial (advertise=$serviceRegistered discovery=$discoveryRunning)"
        }
        val notes: MutableMap<String, String> = mutableMapOf()
        notes["accepted"] = acceptedCount.get().toString()
        notes["resolve_failures"] = resolveFailures.get().toString()
        notes["server_port"] = (serverSocket?.localPort ?: 0).toString()
        lastError?.let { notes["last_error"] = it }
        return SubDiagnostics(name, status, sockets.size, notes)
    }

    override fun isAvailable(): String? = null

    // ---- Server socket ----

    @Throws(IOException::class)
    private fun startServerSocket() {
        // Port 0 asks the OS for any free port, which is later advertised through NSD.
        val ss = ServerSocket(0)
        serverSocket = ss
        ioPool.execute {
            // Any accept failure, including the one caused by stop closing the socket, ends this
            // loop.
            while (!ss.isClosed) {
                val sock = try {
                    ss.accept()
                } catch (e: Throwable) {
                    return@execute
                }
                acceptedCount.incrementAndGet()
                // Each accepted socket gets its own pool task so a slow handshake cannot block
                // further accepts.
                ioPool.execute { handleIncoming(sock) }
            }
        }
    }

    private fun handleIncoming(sock: Socket) {
        val din: DataInputStream
        try {
            din = DataInputStream(sock.getInputStream())
        } catch (t: Throwable) {
            runCatching { sock.close() }
            return
        }
        // The first 32 bytes on a freshly-accepted socket are the remote
        // device_id; length-prefixed frames follow.
        val handshakeIdRaw = ByteArray(32)
        try {
            din.readFully(handshakeIdRaw)
        } catch (t: Throwable) {
            runCatching { sock.close() }
            return
        }
        val remoteIdHex = handshakeIdRaw.toHex()
        // A device can discover and dial its own advertisement; matching ids mean the socket loops
        // back.
        if (remoteIdHex == myDeviceIdHex) {
            // Self-loop — drop.
            runCatching { sock.close() }
            return
        }
        if (!registerPeer(remoteIdHex, sock)) return
        readLoop(remoteIdHex, sock, din)
    }

    // ---- Outgoing connect ----

    private fun connectTo(remoteIdHex: String, host: String, port: Int) {
        // The connect waits up to 5,000 ms before failing.
        val sock = Socket()
        try {
            sock.connect(InetSocketAddress(host, port), 5_000)
        } catch (t: Throwable) {
            Log.w(TAG, "connect to $remoteIdHex@$host:$port failed: ${t.message}")
            runCatching { sock.close() }
            return
        }
        // Send our 32-byte device id first so the responder can demux.
        outgoingHandshake(remoteIdHex, sock)
        // The socket must be in dialed before registerPeer, which reads that membership to settle
        // crossed connections.
        dialed.add(sock)
        if (!registerPeer(remoteIdHex, sock)) return
        readLoop(remoteIdHex, sock, DataInputStream(sock.getInputStream()))
    }

    /**
     * Writes the raw 32 id bytes under the socket lock; a write failure is swallowed and shows up
     * later as a read or send failure.
     */
    private fun outgoingHandshake(@Suppress("UNUSED_PARAMETER") hint: String, sock: Socket) {
        runCatching {
            val out = DataOutputStream(sock.getOutputStream())
            // We always send our own device_id.
            val mine = myDeviceIdHex.hexToBytes() ?: return
            synchronized(sock) {
                out.write(mine)
                out.flush()
            }
        }
    }

    // ---- Peer map ----

    /** Keeps [sock] as the peer's link and returns true, or closes it and returns false. */
    private fun registerPeer(remoteIdHex: String, sock: Socket): Boolean {
        // Example with local id "aa…" and remote "bb…": local is lower, so a dialed newcomer
        // replaces an accepted socket here, while on the remote side (local "bb…") the accepted
        // newcomer replaces its dialed one, and both keep the same link.
        val isDialed = sock in dialed
        var prior: Socket? = null
        // compute runs atomically per key, so concurrent registrations for one id cannot both win.
        val kept = sockets.compute(remoteIdHex) { _, old ->
            prior = old
            // Of a crossed pair (one dialed, one accepted) both sides keep the one the lower device id dialed.
            val crossesAndWins = old != null && (old in dialed) != isDialed && isDialed == (myDeviceIdHex < remoteIdHex)
            if (old == null || old.isClosed || crossesAndWins) sock else old
        }
        // The losing socket is closed and unmapped from dialed, and no discovery event is raised
        // for it.
        if (kept !== sock) {
            runCatching { sock.close() }
            dialed.remove(sock)
            return false
        }
        // A replaced socket is closed here; its read loop then calls removePeerSocket, which finds
        // the new socket mapped and so raises no onPeerLost.
        prior?.let { runCatching { it.close() } }
        // The key always comes from a 64-character handshake or a TXT value that passed HEX_64, so
        // this conversion succeeds in both paths.
        val deviceId = remoteIdHex.hexToBytes() ?: return true
        listener?.onPeerDiscovered(deviceId)
        return true
    }

    private fun removePeerSocket(remoteIdHex: String, sock: Socket) {
        dialed.remove(sock)
        // The two-argument remove unmaps only if this socket is still the mapped one, so a stale
        // socket never removes its replacement.
        if (sockets.remove(remoteIdHex, sock)) {
            val deviceId = remoteIdHex.hexToBytes() ?: return
            listener?.onPeerLost(deviceId)
        }
    }

    // ---- Read loop ----

    private fun readLoop(remoteIdHex: String, sock: Socket, din: DataInputStream) {
        // Each peer gets one pool task that reads until close, error or a bad frame, then unmaps
        // the socket.
        ioPool.execute {
            try {
                while (!sock.isClosed) {
                    // readInt reads the 4-byte big-endian length; example: 00 00 00 05 followed by
                    // five payload bytes gives one 5-byte frame.
                    val len = din.readInt()
                    // Lengths from 1 up to 4 MiB are accepted; zero, negative or larger values end
                    // the link instead of allocating.
                    if (len <= 0 || len > MAX_FRAME) {
                        Log.w(TAG, "bad frame size $len from $remoteIdHex; closing")
                        break
                    }
                    val buf = ByteArray(len)
                    din.readFully(buf)
                    val deviceId = remoteIdHex.hexToBytes() ?: break
                    listener?.onPayloadReceived(deviceId, buf)
                }
            } catch (t: Throwable) {
                // socket shutdown / remote close — fall through to removePeerSocket
            }
            // Reached on every exit path, so the socket is always closed before it is unmapped.
            runCatching { sock.close() }
            removePeerSocket(remoteIdHex, sock)
        }
    }

    // ---- NSD advertise / discover ----

    private fun startRegistration() {
        // Without a server socket there is no port to advertise.
        val ss = serverSocket ?: return
        val port = ss.localPort
        val info = NsdServiceInfo().apply {
            // The name holds only the first 16 hex characters; the full id goes in the TXT record.
            serviceName = "mesh-${myDeviceIdHex.take(16)}"
            serviceType = SERVICE_TYPE
            this.port = port
            // TXT record carries the full device_id so peers can dedup before connecting.
            setAttribute("did", myDeviceIdHex)
        }
        val reg = object : NsdManager.RegistrationListener {
            override fun onServiceRegistered(serviceInfo: NsdServiceInfo) {
                serviceRegistered = true
                Log.i(TAG, "nsd registered: ${serviceInfo.serviceName} on $port")
            }
            override fun onRegistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
                serviceRegistered = false
                val msg = "registration failed: code=$errorCode"
                lastError = msg
                Log.w(TAG, msg)
            }
            override fun onServiceUnregistered(serviceInfo: NsdServiceInfo) {
                serviceRegistered = false
            }
            override fun onUnregistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
                lastError = "unregister failed: code=$errorCode"
            }
        }
        registrationListener = reg
        try {
            // A throw here is only recorded; serviceRegistered stays false, which diagnostics
            // reports.
            nsd.registerService(info, NsdManager.PROTOCOL_DNS_SD, reg)
        } catch (t: Throwable) {
            val msg = "registerService threw: ${t.message}"
            lastError = msg
            Log.e(TAG, msg, t)
        }
    }

    private fun startDiscovery() {
        val discovery = object : NsdManager.DiscoveryListener {
            override fun onDiscoveryStarted(serviceType: String) { discoveryRunning = true }
            override fun onDiscoveryStopped(serviceType: String) { discoveryRunning = false }
            override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
                lastError = "discovery start failed: $errorCode"
                discoveryRunning = false
            }
            override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
                lastError = "discovery stop failed: $errorCode"
            }
            // startsWith rather than equality also skips names that extend our own prefix; the put
            // returns non-null when a resolve for this name is already pending.
            override fun onServiceFound(serviceInfo: NsdServiceInfo) {
                // Skip our own advertisement.
                if (serviceInfo.serviceName.startsWith("mesh-${myDeviceIdHex.take(16)}")) return
                if (pendingResolves.put(serviceInfo.serviceName, true) != null) return
                resolveOnce(serviceInfo)
            }
            override fun onServiceLost(serviceInfo: NsdServiceInfo) {
                // Clearing the entry lets a later rediscovery of the same name be resolved again.
                pendingResolves.remove(serviceInfo.serviceName)
            }
        }
        discoveryListener = discovery
        try {
            nsd.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discovery)
        } catch (t: Throwable) {
            val msg = "discoverServices threw: ${t.message}"
            lastError = msg
            Log.e(TAG, msg, t)
        }
    }

    /**
     * pendingResolves entries are removed on success, failure and a synchronous throw, so each
     * name can be resolved again afterwards.
     */
    private fun resolveOnce(info: NsdServiceInfo) {
        val resolver = object : NsdManager.ResolveListener {
            override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
                pendingResolves.remove(serviceInfo.serviceName)
                resolveFailures.incrementAndGet()
                lastError = "resolve failed: ${serviceInfo.serviceName} code=$errorCode"
            }

            override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
                pendingResolves.remove(serviceInfo.serviceName)
                // TXT values arrive as bytes; a missing did attribute means the service is
                // skipped.
                val remoteIdHex = serviceInfo.attributes["did"]?.let { String(it) } ?: return
                // Requires exactly 64 lowercase hex characters, matching toHex output, so the id
                // compares equal to map keys.
                if (!HEX_64.matches(remoteIdHex)) return
                if (remoteIdHex == myDeviceIdHex) return
                // An early skip only; a connection racing with this check is still settled by
                // registerPeer.
                if (sockets.containsKey(remoteIdHex)) return // already connected
                val host = serviceInfo.host ?: return
                val port = serviceInfo.port
                // Connect on the IO pool, not the NSD callback thread.
                ioPool.execute { connectTo(remoteIdHex, host.hostAddress ?: return@execute, port) }
            }
        }
        // resolveService is deprecated on newer API levels; the warning is suppressed for this
        // call.
        @Suppress("DEPRECATION")
        try {
            nsd.resolveService(info, resolver)
        } catch (t: Throwable) {
            pendingResolves.remove(info.serviceName)
            lastError = "resolveService threw: ${t.message}"
        }
    }

    companion object {
        private const val TAG = "NsdMeshTransport"
        private const val SERVICE_TYPE = "_messenger-mesh._tcp."
        /**
         * Upper bound for one frame's payload, checked by readLoop before allocating.
         */
        private const val MAX_FRAME = 4 * 1024 * 1024 // 4 MiB
        /**
         * Lowercase only, because toHex emits lowercase and ids are compared as strings.
         */
        private val HEX_64 = Regex("^[0-9a-f]{64}$")
    }
}

// ---- byte/hex helpers (kept file-private to avoid leaking into the public API) ----

private val HEX_CHARS: CharArray = "0123456789abcdef".toCharArray()

/**
 * Example: the byte -1 masks to 0xFF and becomes "ff"; output is always twice the input length.
 */
private fun ByteArray.toHex(): String {
    val out = StringBuilder(size * 2)
    for (b in this) {
        // Masking undoes sign extension so negative bytes index 0..15 correctly.
        val v = b.toInt() and 0xFF
        out.append(HEX_CHARS[v ushr 4])
        out.append(HEX_CHARS[v and 0x0F])
    }
    return out.toString()
}

/**
 * Returns null unless the string has exactly 64 characters that are all hex digits;
 * Character.digit also accepts uppercase.
 */
private fun String.hexToBytes(): ByteArray? {
    if (length != 64) return null
    val out = ByteArray(32)
    for (i in 0 until 32) {
        // Example: "a3" gives hi 10 and lo 3, which combine to 0xA3.
        val hi = Character.digit(this[i * 2], 16)
        val lo = Character.digit(this[i * 2 + 1], 16)
        if (hi < 0 || lo < 0) return null
        out[i] = ((hi shl 4) or lo).toByte()
    }
    return out
}
