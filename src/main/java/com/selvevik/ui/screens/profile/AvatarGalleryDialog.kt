package com.selvevik.ui.screens.profile

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.selvevik.R
import uniffi.messenger.AvatarInfo

/**
 * Full-screen pager over [avatars], opened at [initialIndex]; each photo is resolved through
 * [loadDecrypted] when its page is shown. With [canEdit], the shown photo can be made primary or
 * deleted.
 */
@Composable
fun AvatarGalleryDialog(
    avatars: List<AvatarInfo>,
    initialIndex: Int,
    canEdit: Boolean,
    onDismiss: () -> Unit,
    onSetPrimary: (avatarId: String) -> Unit = {},
    onDelete: (avatarId: String) -> Unit = {},
    loadDecrypted: suspend (avatarId: String, size: Long) -> Uri?,
) {
    val pagerState = rememberPagerState(initialPage = initialIndex.coerceIn(0, (avatars.size - 1).coerceAtLeast(0))) {
        avatars.size
    }
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                val avatar = avatars[page]
                var uri by remember(avatar.id) { mutableStateOf<Uri?>(null) }
                LaunchedEffect(avatar.id) { uri = loadDecrypted(avatar.id, 640) }
                AsyncImage(
                    model = uri,
                    contentDescription = stringResource(R.string.avatar),
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
            }
            Row(
                Modifier.fillMaxWidth().padding(8.dp).align(Alignment.TopCenter),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onDismiss) {
                    Icon(Icons.Default.Close, contentDescription = stringResource(R.string.cd_close), tint = Color.White)
                }
                Text(
                    "${pagerState.currentPage + 1} / ${avatars.size}",
                    color = Color.White,
                    modifier = Modifier.weight(1f),
                )
                val current = avatars.getOrNull(pagerState.currentPage)
                if (canEdit && current != null) {
                    if (!current.isPrimary) {
                        IconButton(onClick = { onSetPrimary(current.id) }) {
                            Icon(Icons.Default.Star, contentDescription = stringResource(R.string.set_main_photo), tint = Color.White)
                        }
                    }
                    IconButton(onClick = { onDelete(current.id) }) {
                        Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.action_delete), tint = Color.White)
                    }
                }
            }
        }
    }
}
