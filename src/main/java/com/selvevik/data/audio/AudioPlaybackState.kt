package com.selvevik.data.audio

/** Snapshot of the currently-playing voice message (or all-zero when nothing is playing). */
data class AudioPlaybackState(
    /** File id of the currently-loaded audio, or null when nothing is loaded. */
    val fileId: String? = null,
    val isPlaying: Boolean = false,
    val isLoading: Boolean = false,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
)
