package com.selvevik.data.mesh

/**
 * Diagnostics snapshot for a single transport.
 */
data class SubDiagnostics(
    val transportName: String,
    val status: String,
    val connectedPeers: Int,
    val extra: Map<String, String> = emptyMap(),   // per-transport metrics
)
