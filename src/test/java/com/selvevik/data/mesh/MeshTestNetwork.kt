package com.selvevik.data.mesh

import android.app.Application
import android.content.ContextWrapper
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import java.io.File
import java.net.InetAddress
import org.robolectric.Shadows.shadowOf

/**
 * Mesh devices in one JVM and the mDNS network between them: Robolectric's NsdManager keeps the
 * listeners, and the NSD transports then talk over real local TCP sockets.
 */
object MeshTestNetwork {
    private const val TYPE = "_messenger-mesh._tcp."

    /** Another device: the app's context with its own private [storage], so its own mesh secret. */
    fun device(app: Application, storage: File): MeshManager {
        val ctx = object : ContextWrapper(app) {
            override fun getNoBackupFilesDir() = storage.apply { mkdirs() }
        }
        val transport = CompositeMeshTransport(ctx, NearbyMeshTransport(ctx), NsdMeshTransport(ctx), BleMeshTransport(ctx))
        return MeshManager(ctx, transport, DeviceKeystoreImpl(ctx))
    }

    fun hex(deviceId: ByteArray) = deviceId.joinToString("") { "%02x".format(it) }

    /**
     * Every running NSD discovery finds the service of each device (with its id), and then resolves them all, so
     * devices announced together dial each other at once.
     */
    fun announce(app: Application, vararg devices: Pair<MeshManager, String>) {
        val nsd = shadowOf(app.getSystemService(NsdManager::class.java))
        val found = devices.map { (_, deviceHex) ->
            NsdServiceInfo().apply {
                serviceName = "mesh-${deviceHex.take(16)}"
                serviceType = TYPE
            }.also { info -> nsd.getDiscoveryListeners(TYPE)!!.forEach { it.onServiceFound(info) } }
        }
        val resolved = devices.zip(found).map { (device, info) ->
            val (mesh, deviceHex) = device
            info to NsdServiceInfo().apply {
                serviceName = info.serviceName
                serviceType = TYPE
                host = InetAddress.getLoopbackAddress()
                port = mesh.diagnostics().single { it.transportName == "nsd" }.extra.getValue("server_port").toInt()
                setAttribute("did", deviceHex)
            }
        }
        resolved.forEach { (info, service) -> nsd.getResolveListeners(info)!!.forEach { it.onServiceResolved(service) } }
    }
}
