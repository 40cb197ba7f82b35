/*
 * Turns each ShareReady emission into a send intent. One item uses ACTION_SEND with that item's
 * own type, and any other count uses ACTION_SEND_MULTIPLE. Both grant read permission on the URIs
 * so the receiving app can open them.
 */
package com.selvevik.ui.screens.chat

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import com.selvevik.R
import com.selvevik.util.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

// Opens the system share sheet for the prepared items; shows a snackbar
// if the chooser can't be started.
internal class ShareReadyCollector(
    private val scope: CoroutineScope,
    private val shareContext: Context,
    private val snackbarHostState: SnackbarHostState,
) : FlowCollector<ChatViewModel.ShareReady> {
    override suspend fun emit(value: ChatViewModel.ShareReady) {
        val shareIntent = if (value.items.size == 1) {
            // Each item pairs a content Uri with its MIME type.
            val (uri, mime) = value.items.first()
            Intent(Intent.ACTION_SEND).apply {
                type = mime
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        } else {
            // Several items go out in one share; mixed types fall back to "*/*".
            val uris = ArrayList<Uri>(value.items.map { it.first })
            val mime = value.items.map { it.second }.distinct().singleOrNull() ?: "*/*"
            Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                type = mime
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }
        // NEW_TASK lets the chooser start even when shareContext is not an Activity. Any exception
        // thrown while starting it is caught here rather than propagating out of emit.
        runCatching {
            shareContext.startActivity(
                Intent.createChooser(shareIntent, Strings.get(R.string.share))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }.onFailure {
            // showSnackbar suspends, so emit returns only after this snackbar is dismissed.
            snackbarHostState.showSnackbar(
                Strings.get(R.string.couldn_t_open_share),
                duration = SnackbarDuration.Short,
            )
        }
    }
}
