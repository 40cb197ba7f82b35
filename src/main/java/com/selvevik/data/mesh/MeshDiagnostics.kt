package com.selvevik.data.mesh

/** Counters of [NearbyMeshTransport], read by [NearbySubTransport.diagnostics]. */
data class MeshDiagnostics(
    val advertisingStatus: String,
    val discoveryStatus: String,
    val endpointsFound: Int,
    val connectionsAttempted: Int,
    val connectionsAccepted: Int,
    val connectionsRejected: Int,
    val lastError: String?,
)
