@file:JvmName("DebugLogForwarderKt")

package com.selvevik.data.debuglog

/**
 * Entries with these tags are never forwarded, which keeps the forwarder's own log lines out of
 * the stream it sends.
 */
internal val IGNORED_TAGS = setOf("DebugLogForwarder")

// Upper bound on flush() calls per tick, so a queue that doesn't drain
// can't keep one tick looping.
internal const val MAX_FLUSHES_PER_TICK = 4

/**
 * Interval between ticks, in milliseconds.
 */
internal const val TICK_MS = 5_000L
