package com.selvevik.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.selvevik.R
import com.selvevik.data.update.UpdateCheckResult
import com.selvevik.data.update.UpdateUiState
import com.selvevik.util.Strings

/**
 * Update dialog — state-driven, display-only composable. Renders one of:
 *  - Available: update version info + dismiss / update buttons
 *  - Downloading: phase line + linear progress (MB + %, turns orange when "trouble")
 *  - DownloadStalled: stopped message + dismiss / retry buttons
 *  - ReadyToInstall: ready message (+ optional dismiss) / install button
 *
 * Dismissal is locked out for mandatory updates.
 */

/**
 * Displays the update dialog with appropriate content based on update state.
 *
 * @param state Current update UI state.
 * @param onUpdate Called when user clicks the update button.
 * @param onDismiss Called when user dismisses the dialog (optional updates only).
 * @param onRetry Called when user retries after a stalled download.
 * @param onCancel Called when user stops the in-flight download.
 * @param onInstall Called when user clicks the install button.
 */
@Composable
fun UpdateDialog(
    state: UpdateUiState,
    onUpdate: () -> Unit,
    onDismiss: () -> Unit,
    onRetry: () -> Unit,
    onCancel: () -> Unit = {},
    onInstall: () -> Unit = {},
) {
    // Computed once per state so the dialog's dismiss rules and every content block agree. States
    // not listed count as optional.
    val isMandatory = when (state) {
        is UpdateUiState.Available -> state.result is UpdateCheckResult.MandatoryUpdate
        is UpdateUiState.Downloading -> state.mandatory
        is UpdateUiState.DownloadStalled -> state.mandatory
        is UpdateUiState.ReadyToInstall -> state.mandatory
        else -> false
    }

    // Both the callback guard and the DialogProperties flags are needed. The flags stop back-press
    // and outside-tap from closing the dialog, and the guard keeps onDismiss from firing for a
    // mandatory update even if a request still arrives.
    Dialog(
        onDismissRequest = {
            // Mandatory updates can't be dismissed via back/outside.
            if (!isMandatory) onDismiss()
        },
        properties = DialogProperties(
            dismissOnBackPress = !isMandatory,
            dismissOnClickOutside = !isMandatory,
        ),
    ) {
        Card(shape = MaterialTheme.shapes.large) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Any other state leaves the card empty rather than closing the dialog.
                when (state) {
                    is UpdateUiState.Available -> AvailableContent(state, isMandatory, onUpdate, onDismiss)
                    is UpdateUiState.Downloading -> DownloadingContent(state, isMandatory, onCancel)
                    is UpdateUiState.DownloadStalled -> StalledContent(state, onRetry, onDismiss)
                    is UpdateUiState.ReadyToInstall -> ReadyToInstallContent(state, isMandatory, onInstall, onDismiss)
                    else -> {}
                }
            }
        }
    }
}

@Composable
internal fun ReadyToInstallContent(
    install: UpdateUiState.ReadyToInstall,
    mandatory: Boolean,
    onInstall: () -> Unit,
    onDismiss: () -> Unit,
) {
    Text(
        text = stringResource(R.string.update_ready_install),
        style = MaterialTheme.typography.titleLarge,
    )
    // File.length() returns 0 for a missing file, which formatMb shows as the zero string.
    Text(
        text = stringResource(R.string.fmt_cca3e5, formatMb(install.apkFile.length())),
        style = MaterialTheme.typography.bodyMedium,
    )
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        if (!mandatory) {
            // Both buttons use weight 1 so they split the row equally. When the dismiss button is
            // hidden, install fills the row.
            OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) { Text(stringResource(R.string.not_now)) }
        }
        Button(onClick = onInstall, modifier = Modifier.weight(1f)) { Text(stringResource(R.string.install_now)) }
    }
}

@Composable
internal fun AvailableContent(
    available: UpdateUiState.Available,
    mandatory: Boolean,
    onUpdate: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Only mandatory or optional results carry info. Any other result returns early, leaving only
    // the dialog card.
    val info = (available.result as? UpdateCheckResult.MandatoryUpdate)?.info
        ?: (available.result as? UpdateCheckResult.OptionalUpdate)?.info
    // Returning here skips the title and buttons as well, so the user has no in-dialog action.
    if (info == null) return
    Text(
        text = stringResource(if (mandatory) R.string.mandatory_update else R.string.update_available),
        style = MaterialTheme.typography.titleLarge,
    )
    Text(
        text = stringResource(R.string.fmt_n, info.version, "1.0.408"),
        style = MaterialTheme.typography.bodyMedium,
    )
    // The warning is shown only when dismissal is locked, which explains why there is no skip
    // button.
    if (mandatory) {
        Text(
            text = stringResource(R.string.app_must_updated_continue),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.error,
        )
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        if (!mandatory) {
            // This is the only button that calls onDismiss from this state, and it is hidden for
            // mandatory updates.
            OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) { Text(stringResource(R.string.skip)) }
        }
        Button(onClick = onUpdate, modifier = Modifier.weight(1f)) { Text(stringResource(R.string.action_update)) }
    }
}

@Composable
internal fun DownloadingContent(
    downloading: UpdateUiState.Downloading,
    mandatory: Boolean,
    onCancel: () -> Unit,
) {
    // Title reflects the current fetch phase (active, backoff countdown, waiting for network).
    val phaseText = when (downloading.phase) {
        // A retried attempt (attempt > 1) gets a different title from the first download.
        UpdateUiState.Downloading.Phase.ACTIVE ->
            if (downloading.attempt > 1) {
                stringResource(R.string.download_progress)
            } else {
                stringResource(R.string.downloading_update)
            }
        UpdateUiState.Downloading.Phase.WAITING_BACKOFF ->
            stringResource(R.string.fmt_146d2b, downloading.nextRetryInSec)
        UpdateUiState.Downloading.Phase.WAITING_NETWORK ->
            stringResource(R.string.waiting_network_2)
    }
    Text(
        text = phaseText,
        style = MaterialTheme.typography.titleLarge,
    )
    // Orange/amber tint while trouble-retrying, the app primary otherwise.
    val barColor = if (downloading.havingTrouble) Color(0xFFFFB300) else MaterialTheme.colorScheme.primary
    // A negative progress value means the total is not known yet, and the else branch shows an
    // indeterminate bar.
    if (downloading.progress >= 0f) {
        LinearProgressIndicator(
            progress = { downloading.progress },
            modifier = Modifier.fillMaxWidth(),
            color = barColor,
        )
        // Percentage, MB downloaded / total when the total is known, and the attempt number.
        val pct = (downloading.progress * 100).toInt()
        // A total of zero or less means the size is unknown, so the MB part is left out.
        val mb = if (downloading.totalBytes > 0) {
            " · ${formatMb(downloading.downloadedBytes)} / ${formatMb(downloading.totalBytes)}"
        } else {
            ""
        }
        // The attempt number appears only from the second attempt on, and then it is appended
        // right after the MB part.
        val retry = if (downloading.attempt > 1) stringResource(R.string.fmt_9dd8b8, downloading.attempt) else ""
        Text(
            text = "$pct%$mb$retry",
            style = MaterialTheme.typography.bodySmall,
        )
        // The tint and warning text follow the same havingTrouble flag, so the bar and the message
        // change colour together.
        if (downloading.havingTrouble) {
            Text(
                text = stringResource(R.string.connection_unstable_still_retrying),
                style = MaterialTheme.typography.bodySmall,
                color = barColor,
            )
        }
    } else {
        // Progress unknown yet: show an indeterminate bar.
        LinearProgressIndicator(
            modifier = Modifier.fillMaxWidth(),
            color = barColor,
        )
        Text(
            text = stringResource(R.string.preparing),
            style = MaterialTheme.typography.bodySmall,
        )
    }
    // Stopping the download is only offered for optional updates.
    if (!mandatory) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onCancel, modifier = Modifier.weight(1f)) {
                Text(stringResource(R.string.stop_download))
            }
        }
    }
}

@Composable
internal fun StalledContent(
    stalled: UpdateUiState.DownloadStalled,
    onRetry: () -> Unit,
    onDismiss: () -> Unit,
) {
    Text(
        text = stringResource(R.string.download_stopped),
        style = MaterialTheme.typography.titleLarge,
    )
    // A percentage needs both counts positive; otherwise only the fallback line is shown.
    val resumableLine = if (stalled.resumableBytes > 0 && stalled.totalBytes > 0) {
        // Converting to Double avoids integer division, which would give 0 for any partial
        // download. For example, 5 MB of 20 MB gives 25.
        val pct = ((stalled.resumableBytes.toDouble() / stalled.totalBytes) * 100).toInt()
        stringResource(
            R.string.fmt_ac5919,
            pct,
            formatMb(stalled.resumableBytes),
            formatMb(stalled.totalBytes),
        )
    } else {
        stringResource(R.string.not_single_byte_received)
    }
    Text(
        text = resumableLine,
        style = MaterialTheme.typography.bodyMedium,
    )
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // This uses the state's own flag instead of the caller's isMandatory, which is derived
        // from the same field.
        if (!stalled.mandatory) {
            OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) { Text(stringResource(R.string.later)) }
        }
        Button(onClick = onRetry, modifier = Modifier.weight(1f)) { Text(stringResource(R.string.action_retry)) }
    }
}

/** Formats a byte count in megabytes; whole MB from 10 MB up. */
private fun formatMb(bytes: Long): String {
    // Zero or negative counts get a fixed zero string, so no negative size is ever shown.
    if (bytes <= 0L) return Strings.get(R.string.n_0_mb)
    // Divides by 2^20 (1,048,576) bytes. For example, 5,242,880 bytes gives 5.0 and uses the
    // fractional format, while 15,728,640 bytes gives 15.0 and is shown as whole MB.
    val mb = bytes / 1_048_576.0
    return if (mb >= 10) {
        // toInt truncates, so 10.9 MB is shown as 10.
        Strings.get(R.string.fmt_d954ac, mb.toInt())
    } else {
        String.format(Strings.get(R.string.mb), mb)
    }
}
