/*
 * Renders one log entry as a header line of time, level and tag above the message text, all in a
 * monospace font. The caller passes in the formatter, so every row in the tail uses the same time
 * format. The level string picks one color, and both the level label and the message use it.
 */
package com.selvevik.ui.screens.server

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import uniffi.messenger.AdminLogEntryInfo

/**
 * Draws one log row of the tail.
 */
@Composable
internal fun TailEntryRow(
    e: AdminLogEntryInfo,
    timeFmt: java.text.SimpleDateFormat,
) {
    // Errors and warnings get fixed red and amber; unknown levels fall back to the same muted
    // color as "D".
    val levelColor = when (e.lvl) {
        "E" -> Color(0xFFD32F2F)
        "W" -> Color(0xFFFFA000)
        "I" -> MaterialTheme.colorScheme.onSurface
        "D" -> MaterialTheme.colorScheme.onSurfaceVariant
        else -> MaterialTheme.colorScheme.onSurfaceVariant
    }

    // The column stacks the header row above the message. Because it fills the width, the message
    // wraps inside the padded row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Time, level and tag share one line aligned to their tops, while the message gets its own
        // line below.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // e.ts is passed to Date, so it is taken as epoch milliseconds in timeFmt's own
            // zone.
            Text(
                text = timeFmt.format(Date(e.ts)),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontFamily = FontFamily.Monospace,
            )
            // The 8dp spacers keep the three header fields apart. Without them the monospace
            // strings would run together.
            Spacer(Modifier.width(8.dp))
            // The raw lvl string is shown as received, so a level outside E/W/I/D still appears,
            // just in the muted fallback color.
            Text(
                text = e.lvl,
                style = MaterialTheme.typography.bodySmall,
                color = levelColor,
                fontFamily = FontFamily.Monospace,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.width(8.dp))
            // The tag stays muted like the timestamp, so only the level label and the message
            // carry the level color.
            Text(
                text = e.tag,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontFamily = FontFamily.Monospace,
            )
        }
        // The message reuses levelColor so error and warning text stands out below the header
        // row.
        Text(
            text = e.msg,
            fontFamily = FontFamily.Monospace,
            fontSize = 12.sp,
            color = levelColor,
        )
    }
    // Divider follows every row, including the last one.
    Divider()
}
