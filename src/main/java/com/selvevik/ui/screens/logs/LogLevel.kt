package com.selvevik.ui.screens.logs

import com.selvevik.R
import com.selvevik.util.Strings

/** Severity filter for the logs screen. [priority] uses the same scale as
 *  [LogsViewModel.LogEntry.priority] ('V' = 0 … 'E' = 4). */
enum class LogLevel(val label: String, val priority: Int) {
    /**
     * Only VERBOSE takes its label from a string resource; the other labels are fixed text.
     */
    VERBOSE(Strings.get(R.string.everyone_2), 0),
    DEBUG("Debug+", 1),
    INFO("Info+", 2),
    WARN("Warn+", 3),
    ERROR("Error", 4),
}
