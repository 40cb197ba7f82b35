/*
 * Shows a link's URL above three rows that open, copy or share it. Each row runs its action and
 * then calls onDismiss, so the sheet closes whether or not the action worked. Exceptions from
 * opening or sharing are caught by runCatching and dropped.
 */
package com.selvevik.ui.components

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvevik.R

/**
 * Body of [LinkActionSheet] — the URL preview header (truncated to
 * 2 lines), a divider, and the three action rows.
 */
@Composable
internal fun LinkActionSheetContent(
    url: String,
    uriHandler: UriHandler,
    onDismiss: () -> Unit,
    clipboard: ClipboardManager,
    context: Context,
) {
    // Vertical padding here spaces the whole body, while each child sets its own horizontal inset.
    Column(
        modifier = Modifier.padding(vertical = 8.dp),
    ) {
        // URL preview header (truncated)
        Text(
            text = url,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        // Separates the URL preview from the action rows.
        HorizontalDivider()

        LinkActionRow(
            label = stringResource(R.string.open_link),
            onClick = {
                runCatching { uriHandler.openUri(url) }
                onDismiss()
            },
        )
        // Compose's ClipboardManager.setText takes an AnnotatedString, so the plain URL is wrapped
        // before copying.
        LinkActionRow(
            label = stringResource(R.string.copy),
            onClick = {
                clipboard.setText(AnnotatedString(url))
                onDismiss()
            },
        )
        LinkActionRow(
            label = stringResource(R.string.share),
            onClick = {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    // The plain-text MIME type means the chooser offers apps that accept text.
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, url)
                }
                runCatching {
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-Activity context,
                    // and a null title keeps the system's default chooser heading.
                    context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
                onDismiss()
            },
        )
    }
}
