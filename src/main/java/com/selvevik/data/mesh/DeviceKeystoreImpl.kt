package com.selvevik.data.mesh

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import uniffi.messenger.DeviceKeystore

/**
 * Keeps the mesh device secret that the core hands over in meshBootstrapDevice in the app's
 * private no-backup storage, so the device id survives restarts but not a restore elsewhere.
 */
@Singleton
class DeviceKeystoreImpl @Inject constructor(
    @ApplicationContext private val context: Context,
) : DeviceKeystore {

    private val file: File get() = File(context.noBackupFilesDir, "mesh_device_secret")

    @Synchronized
    override fun loadSecret(): List<UByte>? =
        file.takeIf { it.isFile }?.readBytes()?.map { it.toUByte() }

    /** Written to a temporary file first and renamed, so a crash never leaves half a secret. */
    @Synchronized
    override fun saveSecret(bytes: List<UByte>) {
        val tmp = File(file.parentFile, file.name + ".tmp")
        tmp.writeBytes(ByteArray(bytes.size) { bytes[it].toByte() })
        check(tmp.renameTo(file)) { "cannot store the mesh device secret" }
    }
}
