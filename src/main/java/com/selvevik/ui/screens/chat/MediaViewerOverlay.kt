/*
 * Runs the full-screen media viewer as a pager of ViewerPage composables over a black backdrop.
 * Each page downloads its own media through the chat view model's file downloader. It reports its
 * decoded bitmap, cached video path and zoom scale into maps owned by MediaViewerOverlay and keyed
 * by page index. The overlay reads those maps to lock paging while a page is zoomed, and hands
 * them to ViewerMenu so menu actions can reuse what the current page has loaded. The bars and
 * caption are drawn only for a valid current page while the UI is visible.
 */
package com.selvevik.ui.screens.chat

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The chat's photos and videos full screen over the chat, opened at [initialIndex]: swipe between
 * them, pinch or double-tap to zoom, drag down or Back to close; a tap shows or hides the bars,
 * whose menu ([ViewerMenu]) jumps to the message, saves to the gallery or shares.
 */
@Composable
internal fun MediaViewerOverlay(
    items: List<ViewerMediaItem>,
    initialIndex: Int,
    onDismiss: () -> Unit,
    onGoToMessage: ((Long) -> Unit)?,
) {
    val context = LocalContext.current
    // The downloader is built from the ChatViewModel that hiltViewModel returns here.
    val download = fileDownloader(hiltViewModel<ChatViewModel>())
    val pagerState = rememberPagerState(initialPage = initialIndex) { items.size }
    // Per-page results are keyed by page index and remembered for the overlay's whole life, not
    // per item.
    val pageBitmaps = remember { mutableStateMapOf<Int, Bitmap>() }
    val pageVideoPaths = remember { mutableStateMapOf<Int, String>() }
    val pageScales = remember { mutableStateMapOf<Int, Float>() }
    val uiVisible = remember { mutableStateOf(true) }
    val menuOpen = remember { mutableStateOf(false) }
    BackHandler(onBack = onDismiss)
    // Pages that have reported no scale count as 1, so swiping works until a page reports a zoom
    // above 1.
    Box(Modifier.fillMaxSize().background(Color.Black).testTag("MediaViewer")) {
        // A zoomed page keeps its horizontal drags for panning.
        HorizontalPager(pagerState, Modifier.fillMaxSize(), userScrollEnabled = (pageScales[pagerState.currentPage] ?: 1f) <= 1f) { page ->
            ViewerPage(
                items[page], download, PageBitmapStore(pageBitmaps, page), PageVideoPathStore(pageVideoPaths, page),
                PageScaleStore(pageScales, page), onDismiss, ToggleUiVisible(uiVisible),
            )
        }
        // If the current index is past the list, as with an empty list, only the pager is drawn.
        val current = items.getOrNull(pagerState.currentPage) ?: return@Box
        // Hiding the UI also hides the caption, since both come after this return.
        if (!uiVisible.value) return@Box
        Row(Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.5f)).padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onDismiss) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back), tint = Color.White)
            }
            Column(Modifier.weight(1f)) {
                Text(current.senderName, color = Color.White, style = MaterialTheme.typography.titleSmall)
                // The counter is 1-based: page index 2 of 5 reads 3 / 5.
                Text("${pagerState.currentPage + 1} / ${items.size}", color = Color.White, style = MaterialTheme.typography.bodySmall)
            }
            Box {
                IconButton(onClick = { menuOpen.value = true }) {
                    Icon(Icons.Default.MoreVert, contentDescription = stringResource(R.string.more_options), tint = Color.White)
                }
                DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
                    // ViewerMenu gets the bitmap and video-path maps plus the pager state, so its
                    // actions can pick the current page's entries.
                    with(ViewerMenu(onGoToMessage, current, onDismiss, menuOpen, context, pageBitmaps, pagerState, pageVideoPaths)) { Content() }
                }
            }
        }
        current.caption?.let {
            Text(it, color = Color.White, modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(Color.Black.copy(alpha = 0.5f)).padding(16.dp))
        }
    }
}

/**
 * One page: the photo (or a video's still with its file kept for saving) loaded through
 * [download], zoomed by pinch and double tap within 1 to 5.
 */
@Composable
private fun ViewerPage(
    item: ViewerMediaItem,
    download: suspend (String) -> ByteArray?,
    onBitmap: (Bitmap) -> Unit,
    onVideoPath: (String) -> Unit,
    onScale: (Float) -> Unit,
    onDismiss: () -> Unit,
    onTap: () -> Unit,
) {
    val context = LocalContext.current
    // The bitmap resets when the page's file changes; scale, offset and the dismiss accumulator
    // are remembered without a key.
    var bitmap by remember(item.fileId) { mutableStateOf<Bitmap?>(null) }
    val scale = remember { mutableStateOf(1f) }
    val offset = remember { mutableStateOf(Offset.Zero) }
    // Accumulates vertical drag for the drag-down dismiss; it is handed to trackZoomAndDismiss.
    val verticalDismissAcc = remember { mutableStateOf(0f) }
    LaunchedEffect(item.fileId) {
        val isVideo = item.kind == ViewerMediaItem.Kind.VIDEO
        // A video is downloaded whole and written to the cache before its still is fetched, so the
        // path is reported even when no still exists. A failed download ends the effect with only
        // the play mark on screen.
        if (isVideo) {
            val bytes = download(item.fileId) ?: return@LaunchedEffect
            // Every character outside letters, digits, underscore and hyphen becomes an
            // underscore, which keeps path separators out of the name: a/b:c gives
            // viewer_a_b_c.mp4.
            val file = File(context.cacheDir, "viewer_${item.fileId.replace(Regex("[^A-Za-z0-9_-]"), "_")}.mp4")
            // Only the file write moves to the IO dispatcher; the download call runs in the
            // effect's own context.
            withContext(Dispatchers.IO) { file.writeBytes(bytes) }
            onVideoPath(file.path)
        }
        // A video shows its thumbnail file and a photo shows the file itself. A missing thumbnail
        // id or a failed download leaves the page without an image.
        val still = (if (isVideo) item.thumbnailId else item.fileId)?.let { download(it) } ?: return@LaunchedEffect
        // Bytes that do not decode give null, and then neither the page nor the overlay receives a
        // bitmap.
        BitmapFactory.decodeByteArray(still, 0, still.size)?.let { bitmap = it; onBitmap(it) }
    }
    // Every scale change is reported to the overlay, which uses it to lock paging.
    LaunchedEffect(scale.value) { onScale(scale.value) }
    // Two pointerInput blocks run side by side. One runs trackZoomAndDismiss for each gesture with
    // the shared scale, offset and accumulator; the other detects single and double taps.
    Box(
        Modifier
            .fillMaxSize()
            .pointerInput(Unit) { awaitEachGesture { trackZoomAndDismiss(onDismiss, verticalDismissAcc, scale, offset) } }
            .pointerInput(Unit) { detectTapGestures(onTap = ZoomTapHandler(onTap), onDoubleTap = ZoomDoubleTapHandler(scale, offset)) },
        contentAlignment = Alignment.Center,
    ) {
        bitmap?.let {
            Image(
                it.asImageBitmap(),
                contentDescription = item.caption,
                modifier = Modifier.fillMaxSize().testTag("MediaViewerPage").graphicsLayer {
                    scaleX = scale.value
                    scaleY = scale.value
                    translationX = offset.value.x
                    translationY = offset.value.y
                },
            )
        }
        // The play mark stays on video pages even after the still loads; nothing here starts
        // playback.
        if (item.kind == ViewerMediaItem.Kind.VIDEO) Icon(Icons.Default.PlayArrow, contentDescription = null, tint = Color.White, modifier = Modifier.size(64.dp))
    }
}
