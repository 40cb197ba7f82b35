/*
 * Runs a Bluetooth LE mesh link in two roles at once. It is a GATT server that answers id reads
 * and collects chunked writes, and it is a client that connects to every advertiser the scan
 * finds. start opens the server, then starts advertising and scanning. Each scan hit goes through
 * connect, then an MTU request, service discovery and an id read, after which the device enters
 * peers and is reported to the listener. sendBytes queues chunks per remote address and
 * onCharacteristicWrite feeds the next one, so each address has at most one write in flight. The
 * server side buffers chunks per writer until the last-chunk flag hands the whole payload to the
 * listener.
 */
package com.selvevik.data.mesh

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Bluetooth LE sub-transport: every device runs a GATT server with one service, advertises it and
 * scans for it. A found device is connected as a GATT client; reading its id characteristic (the
 * 64-char hex device_id) makes it a peer. Payloads go as writes to the peer's rx characteristic,
 * in chunks of [sender device_id (32 bytes)][1 = last chunk, 0 = more][data].
 */
@Singleton
class BleMeshTransport @Inject constructor(
    @ApplicationContext private val context: Context,
) : SubTransport {

    override val name: String = "ble"

    /** Slowest of the transports, so the composite tries it last. */
    override val priority: Int = 20

    /**
     * Null when the system has no Bluetooth service; isAvailable and start then report "no
     * Bluetooth adapter".
     */
    private val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?

    @Volatile private var listener: SubTransportListener? = null
    /**
     * Stays empty until start. The server returns it for id reads, and a client read that returns
     * this same value is dropped, so the device never becomes its own peer.
     */
    @Volatile private var myDeviceIdHex: String = ""
    /**
     * Non-null means running: start returns early, connect ignores scan hits and diagnostics
     * reports advertising and scan status instead of availability.
     */
    @Volatile private var server: BluetoothGattServer? = null
    /**
     * The same callback objects must be handed to stopAdvertising and stopScan in stop.
     */
    private var advertiseCallback: AdvertiseCallback? = null
    private var scanCallback: ScanCallback? = null

    /** device_id hex -> connected client GATT; gatts holds every client GATT by remote address. */
    private val peers = ConcurrentHashMap<String, BluetoothGatt>()
    /**
     * Keyed by remote address, so connect opens at most one client GATT per address.
     */
    private val gatts = ConcurrentHashMap<String, BluetoothGatt>()
    /**
     * sendBytes refuses to send to an address until onMtuChanged has recorded a successful MTU
     * here.
     */
    private val mtus = ConcurrentHashMap<String, Int>()
    /** Chunks waiting per remote address; the head one is being written. */
    private val writeQueues = ConcurrentHashMap<String, ArrayDeque<ByteArray>>()
    /** Payloads being put together, per writing remote address. */
    private val incoming = ConcurrentHashMap<String, ByteArrayOutputStream>()

    /**
     * Set from the asynchronous advertise and scan callbacks and only read by diagnostics.
     */
    @Volatile private var advertisingStatus: String = "stopped"
    @Volatile private var scanStatus: String = "stopped"
    private val devicesFound = AtomicInteger(0)
    @Volatile private var lastError: String? = null

    /**
     * Returns null when usable, otherwise the first failing check as a reason string.
     */
    override fun isAvailable(): String? {
        val adapter = manager?.adapter ?: return "no Bluetooth adapter"
        if (!adapter.isEnabled) return "Bluetooth is off"
        if (adapter.bluetoothLeAdvertiser == null) return "BLE advertising not supported"
        return null
    }

    @Synchronized
    @Throws(IOException::class)
    override fun start(myDeviceId: ByteArray, listener: SubTransportListener) {
        // 32 bytes become 64 hex chars, the only length hexToBytes accepts on the reading side.
        check(myDeviceId.size == 32) { "device_id must be 32 bytes" }
        if (server != null) {
            Log.w(TAG, "start() while already running — ignoring")
            return
        }
        val bt = manager ?: throw IOException("no Bluetooth adapter")
        // Listener and id are set before the server opens, since server callbacks read both.
        this.listener = listener
        this.myDeviceIdHex = myDeviceId.toHex()
        val gattServer = bt.openGattServer(context, serverCallback) ?: throw IOException("cannot open a GATT server")
        val service = BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(
            BluetoothGattCharacteristic(ID_UUID, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ),
        )
        service.addCharacteristic(
            BluetoothGattCharacteristic(RX_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE),
        )
        gattServer.addService(service)
        server = gattServer

        val adv = object : AdvertiseCallback() {
            override fun onStartSuccess(settingsInEffect: AdvertiseSettings) { advertisingStatus = "advertising" }
            override fun onStartFailure(errorCode: Int) {
                advertisingStatus = "failed: $errorCode"
                lastError = "advertising failed: $errorCode"
            }
        }
        advertiseCallback = adv
        advertisingStatus = "starting"
        // The result arrives later through adv, so status reads "starting" until then.
        bt.adapter.bluetoothLeAdvertiser?.startAdvertising(
            AdvertiseSettings.Builder().setConnectable(true).build(),
            AdvertiseData.Builder().addServiceUuid(ParcelUuid(SERVICE_UUID)).build(),
            adv,
        )

        val scan = object : ScanCallback() {
            // Every scan result goes to connect, which filters addresses already seen.
            override fun onScanResult(callbackType: Int, result: ScanResult) = connect(result.device)
            override fun onScanFailed(errorCode: Int) {
                scanStatus = "failed: $errorCode"
                lastError = "scan failed: $errorCode"
            }
        }
        scanCallback = scan
        val scanner = bt.adapter.bluetoothLeScanner
        if (scanner == null) {
            scanStatus = "no scanner"
        } else {
            scanner.startScan(
                listOf(ScanFilter.Builder().setServiceUuid(ParcelUuid(SERVICE_UUID)).build()),
                ScanSettings.Builder().build(),
                scan,
            )
            scanStatus = "scanning"
        }
    }

    /**
     * Each teardown call is wrapped in runCatching, so one failure does not skip the rest. Fields
     * are null-checked, so it also runs when start never did.
     */
    @Synchronized
    override fun stop() {
        val adapter = manager?.adapter
        runCatching { advertiseCallback?.let { adapter?.bluetoothLeAdvertiser?.stopAdvertising(it) } }
        runCatching { scanCallback?.let { adapter?.bluetoothLeScanner?.stopScan(it) } }
        advertiseCallback = null
        scanCallback = null
        // Peers are cleared here without onPeerLost, because the listener is dropped too.
        gatts.values.forEach { runCatching { it.close() } }
        gatts.clear()
        peers.clear()
        mtus.clear()
        writeQueues.clear()
        incoming.clear()
        server?.let { runCatching { it.close() } }
        server = null
        listener = null
        advertisingStatus = "stopped"
        scanStatus = "stopped"
    }

    override fun hasPeer(deviceIdHex: String): Boolean = peers.containsKey(deviceIdHex)

    /**
     * Returns false unless the peer is known, the own id decodes and an MTU is recorded. True can
     * mean only that chunks were queued behind a write already running.
     */
    override fun sendBytes(toDeviceId: ByteArray, payload: ByteArray): Boolean {
        val gatt = peers[toDeviceId.toHex()] ?: return false
        val address = gatt.device.address
        val me = myDeviceIdHex.hexToBytes() ?: return false
        // Data room per chunk is MTU minus the 3-byte ATT write header minus HEADER. With MTU 517
        // that is 481, so a 1000-byte payload goes as 481, 481 and 38 bytes, with only the last
        // flagged 1.
        val room = (mtus[address] ?: return false) - 3 - HEADER
        val queue = writeQueues.getOrPut(address) { ArrayDeque() }
        // Locked so onCharacteristicWrite cannot pop the head while chunks are appended.
        synchronized(queue) {
            // Only a caller that finds the queue empty starts a write; otherwise the
            // write-callback chain reaches the new chunks.
            val idle = queue.isEmpty()
            var at = 0
            do {
                val end = minOf(payload.size, at + room)
                queue.addLast(me + byteArrayOf(if (end == payload.size) 1 else 0) + payload.copyOfRange(at, end))
                at = end
            } while (at < payload.size)
            if (idle) return writeHead(gatt, queue)
        }
        return true
    }

    override fun diagnostics(): SubDiagnostics {
        val notes = mutableMapOf("devices_found" to devicesFound.get().toString(), "gatt_clients" to gatts.size.toString())
        lastError?.let { notes["last_error"] = it }
        val status = if (server == null) isAvailable() ?: "stopped" else "$advertisingStatus / $scanStatus"
        return SubDiagnostics(name, status, peers.size, notes)
    }

    /**
     * devicesFound counts addresses for which a connection was attempted, not peers.
     */
    private fun connect(device: BluetoothDevice) {
        if (server == null || gatts.containsKey(device.address)) return
        devicesFound.incrementAndGet()
        try {
            // The GATT is stored before the connection completes, so repeated scan hits for the
            // address return early.
            device.connectGatt(context, false, clientCallback)?.let { gatts[device.address] = it }
        } catch (e: SecurityException) {
            lastError = "connectGatt: ${e.message}"
        }
    }

    /** Writes the head chunk of [queue]; on failure the queue is dropped. Call with the queue locked. */
    @Suppress("DEPRECATION")
    private fun writeHead(gatt: BluetoothGatt, queue: ArrayDeque<ByteArray>): Boolean {
        // An empty queue counts as success, which ends the chain started by sendBytes.
        val chunk = queue.firstOrNull() ?: return true
        val rx = gatt.getService(SERVICE_UUID)?.getCharacteristic(RX_UUID)
        rx?.value = chunk
        // writeCharacteristic returns false when the stack will not take the write. The remaining
        // chunks are discarded, since a payload missing a chunk could not be put back together.
        val ok = rx != null && runCatching { gatt.writeCharacteristic(rx) }.getOrDefault(false)
        if (!ok) {
            lastError = "write to ${gatt.device.address} failed"
            queue.clear()
        }
        return ok
    }

    /**
     * Clears all per-address state. onPeerLost fires only if this exact GATT object had reached
     * peers, that is, its id read succeeded.
     */
    private fun dropClient(gatt: BluetoothGatt) {
        val address = gatt.device.address
        gatts.remove(address)
        mtus.remove(address)
        writeQueues.remove(address)
        runCatching { gatt.close() }
        val hex = peers.entries.firstOrNull { it.value === gatt }?.key ?: return
        peers.remove(hex)
        hex.hexToBytes()?.let { listener?.onPeerLost(it) }
    }

    private val clientCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            when (newState) {
                // Step one of the client sequence: MTU, then services, then the id read. A request
                // that cannot be sent ends the client.
                BluetoothProfile.STATE_CONNECTED -> if (!gatt.requestMtu(MAX_MTU)) dropClient(gatt)
                BluetoothProfile.STATE_DISCONNECTED -> dropClient(gatt)
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            // A chunk carries a 33-byte header, so the 23-byte default MTU cannot carry payloads.
            if (status != BluetoothGatt.GATT_SUCCESS || mtu <= HEADER + 3) {
                lastError = "MTU $mtu (status $status) from ${gatt.device.address} too small"
                dropClient(gatt)
                return
            }
            // The MTU is recorded before discovery, so it is present by the time the device can
            // become a peer.
            mtus[gatt.device.address] = mtu
            gatt.discoverServices()
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            val id = gatt.getService(SERVICE_UUID)?.getCharacteristic(ID_UUID)
            if (id == null || !gatt.readCharacteristic(id)) dropClient(gatt)
        }

        @Deprecated("Deprecated in Java")
        @Suppress("DEPRECATION")
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            val hex = characteristic.value?.let { String(it, Charsets.US_ASCII) }
            // Null when the value is the own id or not 64 hex digits, and either case drops the
            // client.
            val deviceId = hex?.takeIf { it != myDeviceIdHex }?.hexToBytes()
            if (status != BluetoothGatt.GATT_SUCCESS || characteristic.uuid != ID_UUID || hex == null || deviceId == null) {
                dropClient(gatt)
                return
            }
            peers[hex] = gatt
            // Fires on every successful id read; the composite refcounts repeats.
            listener?.onPeerDiscovered(deviceId)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // No queue means the client was dropped meanwhile.
            val queue = writeQueues[gatt.device.address] ?: return
            synchronized(queue) {
                // Pops the chunk just written. On a failed status the rest is cleared, and
                // writeHead then either sends the next chunk or returns at once.
                queue.removeFirstOrNull()
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    lastError = "write to ${gatt.device.address}: status $status"
                    queue.clear()
                }
                writeHead(gatt, queue)
            }
        }
    }

    private val serverCallback = object : BluetoothGattServerCallback() {
        override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
            // A partial payload from a disconnected writer is discarded.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) incoming.remove(device.address)
        }

        override fun onCharacteristicReadRequest(device: BluetoothDevice, requestId: Int, offset: Int, characteristic: BluetoothGattCharacteristic) {
            // Serves reads at any offset for clients whose MTU cuts the 64-byte id short. Offset
            // 22 returns bytes 22 to 63, and offset 64 returns an empty array.
            val value = myDeviceIdHex.toByteArray(Charsets.US_ASCII)
            val ok = characteristic.uuid == ID_UUID && offset <= value.size
            server?.sendResponse(
                device, requestId, if (ok) BluetoothGatt.GATT_SUCCESS else BluetoothGatt.GATT_FAILURE, offset,
                if (ok) value.copyOfRange(offset, value.size) else null,
            )
        }

        override fun onCharacteristicWriteRequest(
            device: BluetoothDevice, requestId: Int, characteristic: BluetoothGattCharacteristic,
            preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray,
        ) {
            // A chunk must carry at least one data byte beyond the header.
            val ok = characteristic.uuid == RX_UUID && value.size > HEADER
            // The response goes out before buffering, and failures are answered too.
            if (responseNeeded) {
                server?.sendResponse(device, requestId, if (ok) BluetoothGatt.GATT_SUCCESS else BluetoothGatt.GATT_FAILURE, offset, null)
            }
            if (!ok) return
            // One buffer per writer address keeps payloads from different devices apart.
            val buf = incoming.getOrPut(device.address) { ByteArrayOutputStream() }
            buf.write(value, HEADER, value.size - HEADER)
            // Past MAX_PAYLOAD the partial payload is discarded. Later chunks then start a fresh
            // buffer.
            if (buf.size() > MAX_PAYLOAD) {
                Log.w(TAG, "payload from ${device.address} over $MAX_PAYLOAD bytes; dropped")
                incoming.remove(device.address)
            } else if (value[HEADER - 1] == 1.toByte()) {
                incoming.remove(device.address)
                // The sender id is taken from the header of the final chunk.
                listener?.onPayloadReceived(value.copyOfRange(0, 32), buf.toByteArray())
            }
        }
    }

    companion object {
        private const val TAG = "BleMeshTransport"
        private val SERVICE_UUID: UUID = UUID.fromString("6d657368-0001-4d65-7368-2d6d65736801")
        private val ID_UUID: UUID = UUID.fromString("6d657368-0002-4d65-7368-2d6d65736801")
        private val RX_UUID: UUID = UUID.fromString("6d657368-0003-4d65-7368-2d6d65736801")
        /**
         * 32 bytes of sender device_id plus one last-chunk flag byte.
         */
        private const val HEADER = 33
        /**
         * Largest ATT MTU a client may request.
         */
        private const val MAX_MTU = 517
        /**
         * 4 MiB cap on one reassembled payload.
         */
        private const val MAX_PAYLOAD = 4 * 1024 * 1024
    }
}

private val HEX_CHARS_BLE = "0123456789abcdef".toCharArray()

/**
 * Lowercase, high nibble first: byte 0xA5 gives "a5", matching the key form used in peers.
 */
private fun ByteArray.toHex(): String {
    val sb = StringBuilder(size * 2)
    for (b in this) {
        val v = b.toInt() and 0xFF
        sb.append(HEX_CHARS_BLE[v ushr 4])
        sb.append(HEX_CHARS_BLE[v and 0x0F])
    }
    return sb.toString()
}

/** Decodifica 64 cifre esadecimali in 32 byte; null se la stringa non è valida. */
private fun String.hexToBytes(): ByteArray? {
    // Character.digit accepts either letter case, so "AB" and "ab" both decode to 0xAB.
    if (length != 64) return null
    val out = ByteArray(32)
    for (i in 0 until 32) {
        val hi = Character.digit(this[i * 2], 16)
        val lo = Character.digit(this[i * 2 + 1], 16)
        if (hi < 0 || lo < 0) return null
        out[i] = ((hi shl 4) or lo).toByte()
    }
    return out
}
