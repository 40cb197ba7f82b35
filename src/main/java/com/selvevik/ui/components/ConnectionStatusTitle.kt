/*
 * Shows a bold 20sp title that follows a ConnectionStatus: the given title text when connected, a
 * label with cycling dots while updating or connecting, and a fixed waiting message for
 * WaitingForNetwork. Any other status renders nothing. AnimatedDotsText keeps its own dot counter
 * and timer, so each call site animates on its own, independent of status changes.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.selvevik.R
import com.selvevik.data.repository.ConnectionStatus
import kotlinx.coroutines.delay

@Composable
fun AnimatedDotsText(
    prefix: String,
    modifier: Modifier = Modifier,
    color: androidx.compose.ui.graphics.Color = MaterialTheme.colorScheme.onPrimary
) {
    // Remembered, so recomposition keeps the count; leaving composition resets it to one.
    var dotCount by remember { mutableIntStateOf(1) }

    // Keyed on Unit, the loop starts once and is cancelled when this text leaves composition; a
    // new prefix does not restart it.
    LaunchedEffect(Unit) {
        while (true) {
            delay(500)
            // Cycles 1, 2, 3, 1: two dots after 500 ms, three after 1 s, one again after 1.5 s.
            dotCount = if (dotCount >= 3) 1 else dotCount + 1
        }
    }

    Text(
        text = prefix + ".".repeat(dotCount),
        modifier = modifier,
        color = color,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
fun ConnectionStatusTitle(
    status: ConnectionStatus,
    onReconnect: () -> Unit,
    modifier: Modifier = Modifier,
    titleText: String = "Messenger",
    color: androidx.compose.ui.graphics.Color = MaterialTheme.colorScheme.onPrimary
) {
    when {
        status is ConnectionStatus.Connected -> {
            Text(
                text = titleText,
                modifier = modifier,
                color = color,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
        status is ConnectionStatus.Updating -> {
            AnimatedDotsText(
                prefix = androidx.compose.ui.res.stringResource(R.string.update_3),
                modifier = modifier,
                color = color
            )
        }
        // Connecting and waiting labels are tappable so the user can call onReconnect; the
        // connected and updating titles are not.
        status is ConnectionStatus.Connecting -> {
            AnimatedDotsText(
                prefix = androidx.compose.ui.res.stringResource(R.string.connection),
                modifier = modifier.clickable { onReconnect() },
                color = color
            )
        }
        status is ConnectionStatus.WaitingForNetwork -> {
            Text(
                text = androidx.compose.ui.res.stringResource(R.string.waiting_network),
                modifier = modifier.clickable { onReconnect() },
                color = color,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
        else -> {
            // Other statuses show nothing
        }
    }
}
