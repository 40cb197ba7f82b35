package com.selvevik.util

import android.util.Log
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

// Thin wrapper around android.util.Log that also buffers entries in memory
// and publishes them as a live stream.
object AppLogger {

    private const val MAX_ENTRIES = 2000

    // Newest at the end; oldest dropped when full
    private val buffer = ArrayDeque<LogEntry>(MAX_ENTRIES)
    private val lock = Any()

    // Monotonic counter giving each entry a unique id
    private val counter = AtomicLong(0)

    // Live stream of newly appended entries
    private val _newEntries = MutableSharedFlow<LogEntry>(
        replay = 0,
        extraBufferCapacity = 512,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val newEntries: SharedFlow<LogEntry> = _newEntries.asSharedFlow()

    // Returns the current buffer contents (oldest first)
    fun snapshot(): List<LogEntry> = synchronized(lock) { buffer.toList() }

    private fun append(level: Char, tag: String, msg: String) {
        // The id is taken outside the lock, so two threads can append in an order that differs
        // from their ids; ids stay unique but are not guaranteed ascending in the buffer.
        val entry = LogEntry(counter.incrementAndGet(), System.currentTimeMillis(), level, tag, msg)
        synchronized(lock) {
            // Caps the buffer at MAX_ENTRIES, so entry 2001 evicts entry 1.
            if (buffer.size >= MAX_ENTRIES) buffer.removeFirst()
            buffer.addLast(entry)
        }
        // tryEmit never suspends; with no replay, an entry appended while nobody collects is only
        // in the buffer, and a slow collector loses the oldest of 512 pending entries.
        _newEntries.tryEmit(entry)
    }

    fun v(tag: String, msg: String) { Log.v(tag, msg); append('V', tag, msg) }
    fun d(tag: String, msg: String) { Log.d(tag, msg); append('D', tag, msg) }
    fun i(tag: String, msg: String) { Log.i(tag, msg); append('I', tag, msg) }
    fun w(tag: String, msg: String) { Log.w(tag, msg); append('W', tag, msg) }
    fun e(tag: String, msg: String) { Log.e(tag, msg); append('E', tag, msg) }
    fun e(tag: String, msg: String, ex: Throwable) {
        Log.e(tag, msg, ex)
        // The in-memory copy keeps only the exception message, not the stack trace.
        append('E', tag, if (ex.message != null) "$msg: ${ex.message}" else msg)
    }

    data class LogEntry(
        val id: Long,
        val timeMs: Long,
        val level: Char,   // V / D / I / W / E
        val tag: String,
        val message: String,
    )
}
