/*
 * Snapshot of the latest Android artifact, copied by fetchAndroidArtifact from the polled or
 * cached update descriptor.
 */
package com.selvevik.data.update

data class PlatformArtifact(
    val version: String,
    val size: Long,
    val sha256: String,
    val mandatory: Boolean,
)
