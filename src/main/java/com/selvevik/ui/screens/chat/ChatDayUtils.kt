package com.selvevik.ui.screens.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selvevik.R
import com.selvevik.util.Strings

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import uniffi.messenger.MessageInfo

internal fun dayKeyOf(timestampSec: Long): DayKey {
    // Seconds become milliseconds here; the key uses the device's default time zone, so the same
    // timestamp can fall on another day elsewhere.
    val cal = Calendar.getInstance().apply { timeInMillis = timestampSec * 1000L }
    return DayKey(cal.get(Calendar.YEAR), cal.get(Calendar.DAY_OF_YEAR))
}

internal fun dayKeyOfNow(daysAgo: Int): DayKey {
    // Adding to DAY_OF_YEAR rolls into the previous year, so one day ago on January 1 gives
    // December 31.
    val cal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -daysAgo) }
    return DayKey(cal.get(Calendar.YEAR), cal.get(Calendar.DAY_OF_YEAR))
}

internal fun dayLabel(timestampSec: Long): String {
    val day = dayKeyOf(timestampSec)
    return when {
        day == dayKeyOfNow(0) -> Strings.get(R.string.today)
        day == dayKeyOfNow(1) -> Strings.get(R.string.yesterday)
        else -> {
            val cal = Calendar.getInstance().apply { timeInMillis = timestampSec * 1000L }
            val now = Calendar.getInstance()
            val sameYear = cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)
            // The year is left out for dates in the current year.
            val pattern = if (sameYear) "d MMMM" else "d MMMM yyyy"
            SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timestampSec * 1000L))
        }
    }
}

/** Builds rows for a message list, with a day header before each new day. */
internal fun buildChatRows(messages: List<MessageInfo>): List<ChatRow> {
    if (messages.isEmpty()) return emptyList()
    // The extra 8 slots leave room for headers without a regrow in the usual case.
    val rows = ArrayList<ChatRow>(messages.size + 8)
    var prev: DayKey? = null
    for (m in messages) {
        val day = dayKeyOf(m.createdAt)
        // A header is added only when the day changes, which assumes messages arrive in time
        // order; an out-of-order day gets a second header.
        if (day != prev) {
            rows.add(ChatRow.Header(m.createdAt, dayLabel(m.createdAt)))
            prev = day
        }
        rows.add(ChatRow.Bubble(m))
    }
    return rows
}

/**
 * Row index on the reversed rows for jumping to [targetDay]. If no header for
 * the day is loaded, fall back to the first row whose timestamp is at or before
 * the start of that day, or to the last row if every row is newer. Returns null
 * only for an empty list.
 */
internal fun rowIndexForDay(reversedRows: List<ChatRow>, targetDay: DayKey): Int? {
    // 1) Header for the exact day.
    for (i in reversedRows.indices) {
        val r = reversedRows[i]
        // Headers are matched by local day, not by exact timestamp, since a header carries its
        // first message's time.
        if (r is ChatRow.Header && dayKeyOf(r.timestampSec) == targetDay) return i
    }
    // 2) Fallback: first row not newer than the start of the target day.
    val cal = Calendar.getInstance().apply {
        // clear() drops the current time fields, so the target day starts at local midnight;
        // without it, now's hour and minute would leak into targetStart.
        clear()
        set(Calendar.YEAR, targetDay.year)
        set(Calendar.DAY_OF_YEAR, targetDay.dayOfYear)
    }
    // Calendar works in milliseconds and rows carry seconds; dividing keeps the comparison in
    // seconds.
    val targetStart = cal.timeInMillis / 1000L
    for (i in reversedRows.indices) {
        val ts = when (val r = reversedRows[i]) {
            is ChatRow.Header -> r.timestampSec
            is ChatRow.Bubble -> r.msg.createdAt
        }
        // Reversed rows run newest first, so the first match is the newest row at or before the
        // day's start.
        if (ts <= targetStart) return i
    }
    // 3) Every loaded row is newer → last row.
    return if (reversedRows.isEmpty()) null else reversedRows.lastIndex
}

/** DatePicker dialog covering the loaded message window. */
@Composable
internal fun ChatDatePickerDialog(
    messages: List<MessageInfo>,
    onDismiss: () -> Unit,
    onPick: (DayKey) -> Unit,
) {
    // Initial selection = latest message (or now); years run from the first message's year (or last year) to now.
    val lastTs = messages.lastOrNull()?.createdAt ?: (System.currentTimeMillis() / 1000L)
    val firstTs = messages.firstOrNull()?.createdAt
    val initialMillis = lastTs * 1000L
    val cal = Calendar.getInstance()
    val maxYear = cal.get(Calendar.YEAR)
    // With no messages the range still spans two years, so the picker never gets a single-year
    // range.
    val minYear = if (firstTs != null) {
        cal.timeInMillis = firstTs * 1000L
        cal.get(Calendar.YEAR)
    } else maxYear - 1
    val state = androidx.compose.material3.rememberDatePickerState(
        initialSelectedDateMillis = initialMillis,
        yearRange = minYear..maxYear,
    )
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = remember(state, onPick, onDismiss) {
                {
                    val millis = state.selectedDateMillis
                    // Confirming with no selection acts like dismissing.
                    if (millis != null) {
                        // The picker reports UTC midnight millis; they are read in UTC, since the
                        // default zone would shift the day west of UTC.
                        val c = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = millis }
                        onPick(DayKey(c.get(Calendar.YEAR), c.get(Calendar.DAY_OF_YEAR)))
                    } else onDismiss()
                }
            }) { Text(stringResource(R.string.ok)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
        content = { DatePicker(state = state) },
    )
}

/** Rounded date label, clickable when [onClick] is set. */
@Composable
internal fun DateChip(label: String, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.92f))
            .let { if (onClick != null) it.clickable(onClick = onClick) else it }
            .padding(horizontal = 12.dp, vertical = 5.dp),
    ) {
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
