/*
 * Small helpers with no state that format media durations, file sizes and message clock times.
 */
package com.selvevik.ui.screens.chat

import com.selvevik.R
import com.selvevik.util.Strings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun formatDuration(seconds: Int): String {
    val mins = seconds / 60; val secs = seconds % 60
    // For example, 125 gives "2:05". Minutes are always shown and seconds padded to two digits.
    return String.format("%d:%02d", mins, secs)
}

/**
 * The limits are binary units and division truncates, so 1536 bytes gives 1 in the kilobyte form.
 */
fun formatFileSize(bytes: Long): String = when {
    bytes < 1024 -> Strings.get(R.string.fmt_448219, bytes)
    bytes < 1024 * 1024 -> Strings.get(R.string.fmt_76a03e, bytes / 1024)
    bytes < 1024 * 1024 * 1024 -> Strings.get(R.string.fmt_d954ac, bytes / (1024 * 1024))
    else -> Strings.get(R.string.fmt_34a390, bytes / (1024 * 1024 * 1024))
}

fun formatMsgTime(timestamp: Long): String {
    val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
    // timestamp is in epoch seconds and is scaled to milliseconds for Date.
    return sdf.format(Date(timestamp * 1000))
}
