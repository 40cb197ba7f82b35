/*
 * Renders the media part of chat bubbles, either a single image or an album grid. Each composable
 * fetches bytes from ChatViewModel's repository in a LaunchedEffect keyed on the file id, trying
 * the thumbnail first and then the full download, and decodes them into a remembered Bitmap whose
 * arrival triggers recomposition. The single image shows an inflated stripped preview until its
 * bitmap loads, and can stay blurred behind a spoiler scrim until tapped. Album tiles are sized
 * and placed from AlbumLayout cells through fractionalCellOffset. When both transition composition
 * locals are present, loaded images become shared elements keyed by mediaShareKey(fileId), and
 * both bubbles draw an optional metaOverlay and caption.
 */
package com.selvevik.ui.screens.chat

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.ui.components.AlbumLayout
import com.selvevik.ui.theme.MessengerTextPrimary
import uniffi.messenger.AlbumItem
import uniffi.messenger.MessageInfo
import uniffi.messenger.inflateStrippedJpeg

/**
 * Width and height are the declared pixel size, and a zero or negative value in either means
 * unknown. onClick fires only once a bitmap is shown and any spoiler has been revealed, because
 * the first tap on a concealed image only reveals it.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun ImageMessageContent(
    fileId: String,
    caption: String?,
    isOut: Boolean,
    stripped: ByteArray? = null,
    width: Int = 0,
    height: Int = 0,
    onClick: () -> Unit = {},
    hasSpoiler: Boolean = false,
    metaOverlay: (@Composable BoxScope.() -> Unit)? = null,
) {
    // Shows the stripped preview first, then the thumbnail (or full file) once it
    // has loaded; metaOverlay, if given, is drawn at the image's bottom-end corner.
    var spoilerRevealed by remember(fileId) { mutableStateOf(false) }
    // hiltViewModel returns the instance scoped to the current ViewModelStoreOwner, so every
    // bubble on the screen shares one ChatViewModel rather than creating its own.
    val viewModel = hiltViewModel<ChatViewModel>()
    val loader = viewModel
    // ByteArray equality is by reference, so a new array with identical contents inflates again.
    // An empty input, an empty inflated result or undecodable bytes all leave strippedBitmap null.
    val strippedBitmap = remember(stripped) {
        stripped?.takeIf { it.isNotEmpty() }?.let { inflateStrippedJpeg(it) }
            ?.takeIf { it.isNotEmpty() }
            ?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }
    // Keyed on fileId so a composable reused for a different file starts from null instead of
    // showing the previous file's bitmap.
    var fullBitmap by remember(fileId) { mutableStateOf<Bitmap?>(null) }
    // A change of fileId cancels the running fetch and starts a new one. The full download runs
    // only when the thumbnail call returns null, and empty or undecodable bytes leave fullBitmap
    // null, so the placeholder stays.
    LaunchedEffect(fileId) {
        val bytes = loader.repository.fileGetThumbnail(fileId)
            ?: loader.repository.fileDownload(fileId)
        if (bytes != null && bytes.isNotEmpty()) {
            fullBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
    }
    // Either local may be null when no shared transition surrounds this bubble, and then the image
    // is drawn without a shared-element modifier.
    val sharedScope = LocalSharedTransitionScope.current
    val animScope = LocalAnimatedVisibilityScope.current
    // Prefer the declared size so the bubble doesn't jump when a bitmap arrives;
    // otherwise use whichever bitmap has decoded, else 4:3.
    val concealed = hasSpoiler && !spoilerRevealed
    // For example, a declared 1200×800 gives 1.5. Once a bitmap exists it only matters when no
    // declared size was given.
    val aspect = when {
        width > 0 && height > 0 -> width.toFloat() / height
        // Only the denominator is floored at 1, which keeps a zero-height bitmap from dividing by
        // zero.
        fullBitmap != null ->
            fullBitmap!!.width.toFloat() / fullBitmap!!.height.toFloat().coerceAtLeast(1f)
        strippedBitmap != null ->
            strippedBitmap.width.toFloat() / strippedBitmap.height.toFloat().coerceAtLeast(1f)
        else -> 4f / 3f
    }
    // Nothing to open until there's something showing: without this an empty
    // gray box looks pressable.
    val openable = fullBitmap != null || concealed
    // Revealing is kept in state keyed on fileId, so it resets when the bubble shows another file.
    val onMediaTap: () -> Unit = { if (concealed) spoilerRevealed = true else onClick() }
    Column {
        // The ratio is clamped to 0.5..2. A 400×1600 image (0.25) becomes a box twice as tall as
        // wide, and ContentScale.Crop trims the overflow.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(aspect.coerceIn(0.5f, 2f))
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .clickable(enabled = openable, onClick = onMediaTap),
            contentAlignment = Alignment.Center
        ) {
            // paint the stripped preview until the loaded bitmap is available
            if (strippedBitmap != null && fullBitmap == null) {
                // The stripped preview is tiny and stretched to fill the box, so low filter
                // quality keeps the upscale cheap.
                Image(
                    bitmap = strippedBitmap.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    filterQuality = FilterQuality.Low,
                )
            }
            // The local copy lets the delegated state be smart-cast to non-null, which a `by`
            // property cannot be.
            val bmp = fullBitmap
            if (bmp != null) {
                // Shared-element key is the fileId, so the viewer transition doesn't
                // depend on when the bitmap was loaded.
                val sharedModifier =
                    if (sharedScope != null && animScope != null) {
                        // with(sharedScope) supplies the SharedTransitionScope receiver that
                        // sharedElement and rememberSharedContentState need.
                        with(sharedScope) {
                            Modifier.sharedElement(
                                rememberSharedContentState(key = mediaShareKey(fileId)),
                                animatedVisibilityScope = animScope,
                            )
                        }
                    } else {
                        Modifier
                    }
                // The blur is applied only to the loaded bitmap. On Android versions before 12,
                // Modifier.blur draws nothing different.
                Image(
                    bitmap = bmp.asImageBitmap(),
                    contentDescription = null,
                    modifier = sharedModifier
                        .fillMaxSize()
                        .then(if (concealed) Modifier.blur(20.dp) else Modifier),
                    contentScale = ContentScale.Crop,
                )
            } else if (strippedBitmap == null) {
                // nothing to show yet — generic glyph while the bytes fetch
                Icon(
                    imageVector = Icons.Filled.Photo,
                    contentDescription = null,
                    modifier = Modifier.size(48.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f)
                )
            }
            // The scrim is declared after the images so it draws above them, and matchParentSize
            // sizes it to the box without changing the box's own measurement.
            if (concealed) {
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(Color.Black.copy(alpha = 0.3f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Filled.Visibility,
                        contentDescription = null,
                        modifier = Modifier.size(30.dp),
                        tint = Color.White
                    )
                }
            }
            // Declared last, so the overlay sits above the image and any spoiler scrim.
            if (metaOverlay != null) {
                Box(modifier = Modifier.align(Alignment.BottomEnd)) { metaOverlay() }
            }
        }
        // A whitespace-only caption is treated like null, and no caption row is added.
        if (!caption.isNullOrBlank()) {
            Text(
                text = caption,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                color = if (isOut) MessengerTextPrimary else MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp
            )
        }
    }
}

/**
 * Only tiles whose mediaType is exactly "image" are clickable and report their fileId through
 * onImageClick. Video tiles show a play badge but ignore taps here.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun AlbumMessageContent(
    items: List<AlbumItem>,
    caption: String?,
    isOut: Boolean,
    onImageClick: (fileId: String) -> Unit = {},
    metaOverlay: (@Composable BoxScope.() -> Unit)? = null
) {
    // Album bubble: tiles are positioned by AlbumLayout, each loading its own bitmap.
    val transitionScope = LocalSharedTransitionScope.current
    val animScope = LocalAnimatedVisibilityScope.current
    // Show the first 10 items and badge the overflow on the last tile.
    val shown = items.take(10)
    val hidden = (items.size - 10).coerceAtLeast(0)
    // A missing or non-positive dimension makes that tile square (1f). For example, 1920×1080
    // gives about 1.78.
    val ratios = remember(shown) {
        shown.map { item ->
            val w = item.width ?: 0
            val h = item.height ?: 0
            if (w > 0 && h > 0) w.toFloat() / h.toFloat() else 1f
        }
    }
    // The result's cells line up by index with shown, and a shown item with no matching cell is
    // skipped by getOrNull below.
    val layout = remember(shown.size, ratios) {
        AlbumLayout.calculate(shown.size, ratios)
    }
    val loader = hiltViewModel<ChatViewModel>()
    Column {
        // The album ratio is clamped to 0.5..3, a wider range than the single image's upper bound
        // of 2.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(layout.bubbleAspect.coerceIn(0.5f, 3f)),
        ) {
            shown.forEachIndexed { index, item ->
                val cell = layout.cells.getOrNull(index)
                if (cell != null) {
                    // Each tile starts at the full album size and fractionalCellOffset shrinks it
                    // to its cell. Because padding comes after, the 1dp inset sits inside the
                    // cell, leaving a 2dp gutter between neighbouring tiles.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .fractionalCellOffset(cell)
                            .padding(1.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .clickable(enabled = item.mediaType == "image") {
                                onImageClick(item.fileId)
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        // Each tile holds its own bitmap state keyed on its fileId, so tiles load
                        // and appear independently.
                        var fullBitmap by remember(item.fileId) { mutableStateOf<Bitmap?>(null) }
                        // Uses the same thumbnail-then-download order as the single image. There
                        // is no stripped preview here, so the glyph shows until the bytes decode.
                        LaunchedEffect(item.fileId) {
                            val bytes = loader.repository.fileGetThumbnail(item.fileId)
                                ?: loader.repository.fileDownload(item.fileId)
                            if (bytes != null && bytes.isNotEmpty()) {
                                fullBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                            }
                        }
                        val bmp = fullBitmap
                        // A video tile still shows its decoded bitmap, but it gets no
                        // shared-element modifier.
                        if (bmp != null) {
                            // Zoom-open matched geometry — images only.
                            val cellModifier =
                                if (item.mediaType == "image" && transitionScope != null && animScope != null) {
                                    with(transitionScope) {
                                        Modifier.sharedElement(
                                            rememberSharedContentState(key = mediaShareKey(item.fileId)),
                                            animatedVisibilityScope = animScope,
                                        )
                                    }
                                } else {
                                    Modifier
                                }
                            Image(
                                bitmap = bmp.asImageBitmap(),
                                contentDescription = null,
                                modifier = cellModifier.fillMaxSize(),
                                contentScale = ContentScale.Crop,
                            )
                        } else {
                            Icon(
                                imageVector = Icons.Filled.Photo,
                                contentDescription = null,
                                modifier = Modifier.size(32.dp),
                                tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f),
                            )
                        }
                        // Videos in an album get a tile-level play affordance.
                        if (item.mediaType == "video") {
                            // The play badge is centred by the tile's contentAlignment and drawn
                            // above the image or the glyph.
                            Box(
                                modifier = Modifier
                                    .size(40.dp)
                                    .clip(CircleShape)
                                    .background(Color.Black.copy(alpha = 0.45f)),
                                contentAlignment = Alignment.Center,
                            ) {
                                Icon(
                                    imageVector = Icons.Filled.PlayArrow,
                                    contentDescription = null,
                                    modifier = Modifier.size(22.dp),
                                    tint = Color.White,
                                )
                            }
                        }
                        // The overflow scrim covers the whole last tile, including a video badge,
                        // and the tile underneath stays clickable.
                        if (hidden > 0 && index == shown.lastIndex) {
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color.Black.copy(alpha = 0.55f)),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    text = "+$hidden",
                                    color = Color.White,
                                    fontSize = 22.sp,
                                    fontWeight = FontWeight.SemiBold,
                                )
                            }
                        }
                    }
                }
            }
            // Placed after all tiles, so it draws above them at the album's bottom-end corner.
            if (metaOverlay != null) {
                Box(modifier = Modifier.align(Alignment.BottomEnd)) { metaOverlay() }
            }
        }
        if (!caption.isNullOrBlank()) {
            Text(
                text = caption,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                color = if (isOut) MessengerTextPrimary else MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp,
            )
        }
    }
}

/**
 * Measures an album tile at its cell's fractional size of the incoming constraints and
 * places it at the cell's fractional offset.
 */
fun Modifier.fractionalCellOffset(cell: AlbumLayout.Cell): Modifier =
    layout { measurable, constraints ->
        val w = constraints.maxWidth
        val h = constraints.maxHeight
        // The tile is measured at a fixed fraction of the parent's maximum size. For example, with
        // a 300×200 parent and a cell of width 0.5, height 1, left 0.5 and top 0, it measures
        // 150×200 and is placed at x 150. toInt truncates, so edges can fall a pixel short. This
        // needs bounded constraints, which the album box provides through fillMaxWidth and
        // aspectRatio.
        val placeable = measurable.measure(
            Constraints.fixed(
                (w * cell.width).toInt(),
                (h * cell.height).toInt(),
            ),
        )
        // Reporting the full parent size makes every tile fill the album box for layout purposes,
        // while the offset places the content inside its cell. placeRelative mirrors x in
        // right-to-left layouts, so left is then measured from the right edge.
        layout(w, h) {
            placeable.placeRelative(
                (w * cell.left).toInt(),
                (h * cell.top).toInt(),
            )
        }
    }
