/*
 * Shows a full-screen dialog for choosing which chat receives a pending share. The chat list comes
 * from ShareTargetViewModel as Compose state. The screen previews any shared text, counts any
 * attached URIs, then lists the chats as tappable rows. Tapping a row passes the share and chat id
 * to viewModel.shareTo, and its completion callback reports the chosen chat through onShared.
 * Tapping outside the dialog is ignored, so only the close button or a back press calls onDismiss.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.MainActivity
import com.selvevik.R
import com.selvevik.util.Strings

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareTargetSheet(share: MainActivity.PendingShare, onDismiss: () -> Unit, onShared: (chatId: Long) -> Unit, viewModel: ShareTargetViewModel = hiltViewModel()) {
    // collectAsState recomposes the sheet each time the view model's chat flow emits, so the list
    // or empty message tracks the latest chats.
    val chats by viewModel.chats.collectAsState()
    // The context is read here during composition because the click lambda below runs outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current

    // usePlatformDefaultWidth = false lets the Surface fill the whole screen instead of the
    // platform's narrower dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false)) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface) {
            Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The title depends only on whether text is present, so a share carrying only URIs
                // gets the send_chat label.
                TopAppBar(
                    title = { Text(if (share.text != null) stringResource(R.string.share_text) else stringResource(R.string.send_chat), fontWeight = FontWeight.Bold) },
                    navigationIcon = { IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, contentDescription = null) } },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.primary, navigationIconContentColor = MaterialTheme.colorScheme.onPrimary, titleContentColor = MaterialTheme.colorScheme.onPrimary),
                )

                // Preview of what is being sent
                share.text?.let {
                    Surface(modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = .5f)) {
                        // The preview is cut to the first 200 characters and then to four lines,
                        // so a 1000-character text shows at most 200 of them.
                        Text(it.take(200), modifier = Modifier.padding(16.dp, 12.dp), fontSize = 14.sp, maxLines = 4)
                    }
                }
                if (share.uris.isNotEmpty()) {
                    // This line appears only when URIs exist; three attachments pass 3 into the
                    // format string.
                    Text(Strings.get(R.string.fmt_d24928, share.uris.size), modifier = Modifier.padding(16.dp, 8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                }

                // An empty chat list fills the space with a centred message; otherwise rows are
                // keyed by chat id, so ids must be unique within the list.
                if (chats.isEmpty()) Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(stringResource(R.string.no_chats), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp) }
                else LazyColumn(Modifier.fillMaxSize()) { items(chats, key = { it.id }) { chat ->
                    Row(Modifier.fillMaxWidth().clickable { viewModel.shareTo(context, share, chat.id) { onShared(chat.id) } }.padding(16.dp, 12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Avatar(chat.title, 40.dp); Spacer(Modifier.width(12.dp)); Text(chat.title, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                    }
                    // A divider follows every row, including the last one.
                    HorizontalDivider()
                } }
            }
        }
    }
}
