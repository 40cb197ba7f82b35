/*
 * Keeps the newest-first list of log entries for the logs screen and the selected severity filter.
 * On creation it loads AppLogger's snapshot reversed, then prepends each live entry as it arrives.
 * refresh reloads the snapshot, and clearLogs empties the list until the next entry or refresh.
 * The selected level is only stored here and is not applied to the list.
 */
package com.selvevik.ui.screens.logs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.util.AppLogger
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class LogsViewModel @Inject constructor() : ViewModel() {

    companion object {
        /** How many older entries are kept when a live entry is prepended. */
        private const val MAX_DISPLAY = 1999
    }

    data class LogEntry(
        val timestamp: String,
        val level: String,
        val tag: String,
        val message: String,
        val priority: Int,
    )

    private val _logs = MutableStateFlow<List<LogEntry>>(emptyList())
    val logs: StateFlow<List<LogEntry>> = _logs.asStateFlow()

    private val _selectedLevel = MutableStateFlow(LogLevel.DEBUG)
    val selectedLevel: StateFlow<LogLevel> = _selectedLevel

    init {
        // Seed with the current snapshot, newest first, then prepend live
        // entries as they arrive.
        _logs.value = AppLogger.snapshot().reversed().map { it.toDisplayEntry() }

        viewModelScope.launch {
            AppLogger.newEntries.collect { entry ->
                val current = _logs.value
                // The new entry is prepended to at most 1999 older ones, so a full list of 2000
                // drops its oldest entry. A longer seeded snapshot is cut on the first live entry.
                val next = listOf(entry.toDisplayEntry()) + current.take(MAX_DISPLAY)
                _logs.value = next
            }
        }
    }

    fun setLevel(level: LogLevel) { _selectedLevel.value = level }

    fun refresh() {
        _logs.value = AppLogger.snapshot().reversed().map { it.toDisplayEntry() }
    }

    fun clearLogs() {
        _logs.value = emptyList()
    }

    private fun AppLogger.LogEntry.toDisplayEntry(): LogEntry {
        // A fresh formatter is built for each entry, giving wall-clock time to the millisecond in
        // the default locale.
        val fmt = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())
        val ts = fmt.format(Date(timeMs))
        // Any level character outside V, D, I, W and E gets priority 0, the same as verbose.
        val priority = when (level) {
            'V' -> 0
            'D' -> 1
            'I' -> 2
            'W' -> 3
            'E' -> 4
            else -> 0
        }
        return LogEntry(ts, level.toString(), tag, message, priority)
    }
}
