/*
 * Renders custom emojis inline in Compose text and builds the styled text that holds them.
 * buildFormattedAnnotatedWithEmojis styles text runs through spanForFormats. For each emoji it
 * appends a placeholder character and registers an InlineTextContent entry that composes
 * InlineCustomEmoji. That composable downloads the bytes through the chat view model's repository,
 * picks a renderer from the leading bytes via sniffKind, and hands off to the TGS, WebM or
 * static-image composable. WebM data goes through a cache file into a muted, looping ExoPlayer.
 */
package com.selvevik.ui.components

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.selvevik.ui.screens.chat.ChatViewModel
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.messenger.FormattedTextSegment

/**
 * Object replacement character used as the stand-in text for an inline
 * custom emoji inside an AnnotatedString; the matching [InlineTextContent]
 * composable is rendered in its place.
 */
const val EMOJI_INLINE_PLACEHOLDER_CHAR = "\uFFFC"

/**
 * Resolves a custom emoji by file id through the chat repository and renders
 * it as a Lottie (TGS), WebM video or static image.
 */
@Composable
fun InlineCustomEmoji(fileId: String) {
    val vm: ChatViewModel = hiltViewModel()
    // Keyed on fileId, so a new id drops the previous bytes back to null and shows the empty box
    // until its own download returns.
    var bytes by remember(fileId) { mutableStateOf<ByteArray?>(null) }
    LaunchedEffect(fileId) {
        // Restarted, with the prior download cancelled, whenever fileId changes.
        bytes = vm.repository.fileDownload(fileId)
    }
    val data = bytes
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The !! calls below never see null, because sniffKind returns Unknown for a null array.
        when (sniffKind(data)) {
            EmojiBlobKind.Tgs -> TgsInline(data!!)
            EmojiBlobKind.Webm -> WebmInline(data!!, fileId)
            EmojiBlobKind.Static -> StaticInline(data!!)
            EmojiBlobKind.Unknown -> Box(modifier = Modifier.fillMaxSize())
        }
    }
}

private fun sniffKind(bytes: ByteArray?): EmojiBlobKind {
    // A payload under four bytes counts as Unknown rather than Static, so a 3-byte payload renders
    // an empty box.
    if (bytes == null || bytes.size < 4) return EmojiBlobKind.Unknown
    val b0 = bytes[0]; val b1 = bytes[1]
    // Only two bytes are compared here, and TgsInline then reads the payload as gzip-compressed
    // Lottie JSON.
    if (b0 == 0x1F.toByte() && b1 == 0x8B.toByte()) return EmojiBlobKind.Tgs
    if (b0 == 0x1A.toByte() && b1 == 0x45.toByte() && bytes[2] == 0xDF.toByte() && bytes[3] == 0xA3.toByte()) {
        return EmojiBlobKind.Webm
    }
    // Anything else is handed to BitmapFactory as a static image.
    return EmojiBlobKind.Static
}

@Composable
private fun TgsInline(raw: ByteArray) {
    var json by remember(raw) { mutableStateOf<String?>(null) }
    LaunchedEffect(raw) {
        // Decompression runs on the IO dispatcher, and any failure, such as bad gzip data, leaves
        // json null.
        json = withContext(Dispatchers.IO) {
            runCatching {
                GZIPInputStream(ByteArrayInputStream(raw)).bufferedReader().use { it.readText() }
            }.getOrNull()
        }
    }
    // Until json is set, "{}" is passed instead. The composition is rebuilt when the spec string
    // changes, and nothing draws while it is null.
    val composition by rememberLottieComposition(LottieCompositionSpec.JsonString(json ?: "{}"))
    composition?.let {
        LottieAnimation(
            composition = it,
            modifier = Modifier.fillMaxSize(),
            // Loop forever.
            iterations = Int.MAX_VALUE
        )
    }
}

@Composable
private fun WebmInline(raw: ByteArray, fileId: String) {
    val ctx = LocalContext.current
    var localPath by remember(fileId) { mutableStateOf<String?>(null) }
    LaunchedEffect(fileId, raw) {
        // Files are named by fileId under cacheDir/emoji, so one emoji reuses the same file across
        // compositions.
        val dir = File(ctx.cacheDir, "emoji").also { it.mkdirs() }
        val target = File(dir, "$fileId.webm")
        // A fileId whose canonical path falls outside the emoji directory stops here, leaving
        // localPath null so nothing renders.
        if (!isWithinDir(dir, target)) return@LaunchedEffect
        // An existing non-empty file is reused as is. A write failure is swallowed, and localPath
        // is still set below.
        if (!target.exists() || target.length() == 0L) {
            runCatching { FileOutputStream(target).use { it.write(raw) } }
        }
        localPath = target.absolutePath
    }
    val path = localPath ?: return
    // Rebuild the player whenever the local path changes.
    val player = remember(path) {
        ExoPlayer.Builder(ctx).build().apply {
            setMediaItem(MediaItem.fromUri(Uri.fromFile(File(path))))
            repeatMode = Player.REPEAT_MODE_ONE
            volume = 0f
            prepare()
            playWhenReady = true
        }
    }
    // Keyed on the same path as the player, so each player is released when the path changes or
    // this composable leaves composition.
    DisposableEffect(path) { onDispose { player.release() } }
    AndroidView(
        factory = { c ->
            PlayerView(c).apply {
                this.player = player
                useController = false
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            }
        },
        modifier = Modifier.fillMaxSize()
    )
}

/**
 * Canonical paths resolve ".." segments first. The separator suffix keeps a sibling such as
 * "emoji2" from matching "emoji". Any exception gives false.
 */
private fun isWithinDir(dir: File, file: File): Boolean = runCatching {
    val base = dir.canonicalFile.path
    file.canonicalFile.path.startsWith(base + File.separator)
}.getOrDefault(false)

@Composable
private fun StaticInline(raw: ByteArray) {
    // Decoded once per byte array. A failed decode gives null, and nothing is drawn.
    val bitmap = remember(raw) {
        runCatching { BitmapFactory.decodeByteArray(raw, 0, raw.size) }.getOrNull()
    }
    if (bitmap != null) {
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * Walk a list of [FormattedTextSegment]s and build an [AnnotatedString] with
 * inline-content placeholders for custom emojis. Returns the annotated string
 * plus the inlineContent map the caller needs to look them up.
 */
fun buildFormattedAnnotatedWithEmojis(
    segments: List<FormattedTextSegment>,
    fontSize: TextUnit
): Pair<AnnotatedString, Map<String, InlineTextContent>> {
    // One entry per emoji, keyed by the id written into the text, which the caller passes on as
    // inlineContent.
    val inline = mutableMapOf<String, InlineTextContent>()
    var emojiIdx = 0
    val annotated = buildAnnotatedString {
        for (seg in segments) {
            when (seg) {
                is FormattedTextSegment.Text -> {
                    val style = spanForFormats(seg.formats)
                    if (style != null) {
                        withStyle(style) {
                            append(seg.text)
                        }
                    } else {
                        append(seg.text)
                    }
                }
                is FormattedTextSegment.Emoji -> {
                    // Keys are positional, so repeated emojis get separate entries. For example,
                    // [Text "hi", Emoji, Emoji] yields "hi" plus two placeholder characters keyed
                    // ce_0 and ce_1.
                    val key = "ce_${emojiIdx++}"
                    // A square the size of the font, centred vertically on the line.
                    inline[key] = InlineTextContent(
                        Placeholder(
                            width = fontSize,
                            height = fontSize,
                            placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                        )
                    ) {
                        InlineCustomEmoji(seg.id)
                    }
                    appendInlineContent(key, EMOJI_INLINE_PLACEHOLDER_CHAR)
                }
                else -> {
                    // Other segment kinds are not rendered.
                }
            }
        }
    }
    return annotated to inline
}

private fun spanForFormats(formats: List<String>): SpanStyle? {
    // A null result makes the caller append the text unstyled.
    if (formats.isEmpty()) return null
    val bold = "bold" in formats
    val italic = "italic" in formats
    val underline = "underline" in formats
    val strike = "strikethrough" in formats
    val mono = "monospace" in formats
    // With both flags set the decorations combine, so ["underline","strikethrough"] draws both
    // lines.
    val deco = buildList {
        if (strike) add(TextDecoration.LineThrough)
        if (underline) add(TextDecoration.Underline)
    }.let { if (it.isEmpty()) null else TextDecoration.combine(it) }
    // A list of only unrecognized names still reaches here and gives a style with every field
    // null. ["bold","italic"] gives bold weight and italic style, with no family or decoration.
    return SpanStyle(
        fontWeight = if (bold) FontWeight.Bold else null,
        fontStyle = if (italic) FontStyle.Italic else null,
        fontFamily = if (mono) FontFamily.Monospace else null,
        textDecoration = deco
    )
}
