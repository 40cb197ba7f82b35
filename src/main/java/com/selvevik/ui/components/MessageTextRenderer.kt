/*
 * Renders chat message text in Compose, turning lightweight markup into styled, clickable blocks.
 * parseMessageForDisplay splits the raw string into inline, quote and fenced code blocks, and
 * scanInlineForDisplay turns each non-code block into an AnnotatedString with styles and string
 * annotations. FormattedMessageText draws those blocks and routes taps through
 * handleAnnotatedClick. The spoiler reveal state is a map from spoiler id to Boolean, shared by
 * applySpoilerReveal, SpoilerAwareText and the click handler. Spoiler ids are numbered across the
 * whole message, so they stay unique between blocks. A second overload sends segment lists that
 * contain premium emoji to a Text with inline content.
 */
package com.selvevik.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.selvevik.R
import com.selvevik.util.Strings
import uniffi.messenger.FormattedText
import uniffi.messenger.FormattedTextSegment
import kotlin.math.sin
import java.util.Random

/**
 * Alpha of the quote tint behind the text; the left bar uses QUOTE_COLOR at full opacity.
 */
private const val QUOTE_BG_ALPHA = 0.08f
private const val SPOILER_REVEALED_ALPHA = 0.18f
/**
 * LINK_COLOR styles both markdown links and bare URLs, and also mentions and hashtags.
 */
private val LINK_COLOR = Color(0xFF1E88E5)
private val QUOTE_COLOR = Color(0xFF2A8BE0)
private val SPOILER_BG = Color(0xFF9E9E9E)
private val MONO_BG = Color(0x1F000000)

/**
 * Annotation tags: scanInlineForDisplay writes them, and the click handler, the reveal styling and
 * the spoiler canvas read them back by these exact strings.
 */
const val ANNO_SPOILER = "SPOILER"
const val ANNO_URL = "URL"
const val ANNO_MENTION = "MENTION"
const val ANNO_HASHTAG = "HASHTAG"

/**
 * Draws a plain markup string as a column of blocks, with a 2.dp gap between neighbours. Taps
 * reveal spoilers or open links, mentions and hashtags. A long press on a URL opens a dialog to
 * open or copy it.
 */
@Composable
fun FormattedMessageText(
    text: String,
    color: Color,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 15.sp,
    lineHeight: TextUnit = 20.sp,
) {
    // Parsing is remembered per text, so recompositions caused by reveals or the link dialog do
    // not parse again.
    val blocks = remember(text) { parseMessageForDisplay(text) }
    val uriHandler = LocalUriHandler.current
    // Keyed by text, so a new message starts with every spoiler hidden. Spoiler ids begin at 0 for
    // each message, so old entries would otherwise match new spoilers.
    val revealed = remember(text) { mutableStateMapOf<Int, Boolean>() }
    val baseStyle = TextStyle(
        color = color,
        fontSize = fontSize,
        lineHeight = lineHeight,
    )
    // Holds the URL whose action dialog is showing; null means no dialog. It is set only by a long
    // press that lands on a URL annotation.
    var linkAction by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The displayed string is rebuilt every composition from the reveal map, so revealing one
        // spoiler restyles its range without parsing again.
        blocks.forEachIndexed { index, block ->
            val displayed = applySpoilerReveal(block.annotated, revealed)
            // Takes the character offset under the tap. The spoiler check comes first, so a tap on
            // a hidden spoiler over a link only reveals it.
            val onClick: (Int) -> Unit = { offset ->
                handleAnnotatedClick(displayed, offset, uriHandler, revealed)
            }
            // Long press reacts only to URL annotations. Mentions, hashtags and spoilers ignore
            // it. When annotations overlap, the first match wins.
            val onLongClick: (Int) -> Unit = { offset ->
                val targets = displayed.getStringAnnotations(ANNO_URL, offset, offset)
                if (targets.isNotEmpty()) {
                    linkAction = targets.first().item
                }
            }
            // Only INLINE blocks get long-press link actions and the animated spoiler overlay.
            // Quotes use ClickableText with tap handling only. Code blocks have no taps on their
            // text.
            when (block.kind) {
                BlockKind.QUOTE -> QuoteBlockRow(displayed, baseStyle, onClick)
                // Code blocks show raw, which holds the text between the fences with no markup
                // parsed. The annotated text is the fallback.
                BlockKind.CODE -> CodeBlockRow(block.raw ?: block.annotated.text, baseStyle)
                BlockKind.INLINE -> SpoilerAwareText(displayed, baseStyle, revealed, onClick, onLongClick)
            }
            // The spacer goes only between blocks, never after the last one.
            if (index < blocks.lastIndex) {
                Spacer(Modifier.height(2.dp))
            }
        }
    }

    // The dialog is composed outside the Column, so it does not change the layout of the blocks.
    linkAction?.let { url ->
        LinkActionSheet(url = url, onDismiss = { linkAction = null })
    }
}

/**
 * Long-press модалка на ссылке: Открыть (через системный UriHandler) / Скопировать.
 */
@Composable
private fun LinkActionSheet(url: String, onDismiss: () -> Unit) {
    // The dialog reads its own UriHandler and clipboard from composition locals instead of taking
    // them from the caller.
    val uriHandler = LocalUriHandler.current
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 3.dp,
        ) {
            Column(modifier = Modifier.padding(vertical = 12.dp)) {
                LinkActionRow(stringResource(R.string.link_action_open)) {
                    // Any failure to open the URI is swallowed. The dialog is dismissed whether or
                    // not opening succeeded.
                    try { uriHandler.openUri(url) } catch (_: Throwable) {}
                    onDismiss()
                }
                LinkActionRow(stringResource(R.string.link_action_copy)) {
                    // Copying puts the raw URL on the clipboard, then shows a short confirmation
                    // toast, then dismisses.
                    clipboard.setText(AnnotatedString(url))
                    android.widget.Toast.makeText(
                        context,
                        Strings.get(R.string.copied),
                        android.widget.Toast.LENGTH_SHORT,
                    ).show()
                    onDismiss()
                }
            }
        }
    }
}

/**
 * A full-width row of text in the dialog. Clicks cover the whole row, padding included, because
 * clickable comes before padding.
 */
@Composable
private fun LinkActionRow(label: String, onClick: () -> Unit) {
    Text(
        text = label,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        style = MaterialTheme.typography.bodyLarge,
    )
}

/**
 * Overload для server-pushed `FormattedText`. Если в [text]
 * есть хотя бы один [FormattedTextSegment.Emoji] — рендерим через InlineContent
 * Text composable; plain-сегменты наследуют [color]. Без премиум-emoji работает
 * старый парсинг от [fallbackText].
 */
@Composable
fun FormattedMessageText(
    text: FormattedText?,
    fallbackText: String,
    color: Color,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 15.sp,
    lineHeight: TextUnit = 20.sp,
) {
    // Null text, null segments or no Emoji segment all make this false, so the string path below
    // handles every message without premium emoji.
    val hasPremium = text?.segments?.any { it is FormattedTextSegment.Emoji } == true
    if (!hasPremium) {
        FormattedMessageText(
            text = fallbackText,
            color = color,
            modifier = modifier,
            fontSize = fontSize,
            lineHeight = lineHeight,
        )
        return
    }
    // The non-null assertion relies on hasPremium being true, which needs text to be non-null.
    val segments: List<FormattedTextSegment> = text!!.segments
    // The annotated string and its inline content map are rebuilt only when the segment list or
    // the font size changes. This path does no markdown block parsing, so it shows no quotes, code
    // blocks or spoiler reveals.
    val (annotated, inlineContent) = remember(segments, fontSize) {
        buildFormattedAnnotatedWithEmojis(segments, fontSize)
    }
    Text(
        text = annotated,
        modifier = modifier,
        style = TextStyle(
            color = color,
            fontSize = fontSize,
            lineHeight = lineHeight,
        ),
        inlineContent = inlineContent,
    )
}

/**
 * Quote block: a 3.dp bar on the left next to the tinted, padded text.
 */
@Composable
private fun QuoteBlockRow(
    content: AnnotatedString,
    style: TextStyle,
    onClick: (Int) -> Unit,
) {
    // IntrinsicSize.Min height lets the bar's fillMaxHeight match the height of the text beside
    // it, instead of growing without bound.
    Row(
        modifier = Modifier
            .padding(vertical = 2.dp)
            .height(IntrinsicSize.Min)
            .clip(RoundedCornerShape(4.dp))
            .background(QUOTE_COLOR.copy(alpha = QUOTE_BG_ALPHA)),
    ) {
        Box(
            modifier = Modifier
                .width(3.dp)
                .fillMaxHeight()
                .background(QUOTE_COLOR),
        )
        // Taps pass the character offset to the shared handler, so links and spoilers in quotes
        // work. Quotes get the hidden-spoiler colouring but not the particle animation.
        ClickableText(
            text = content,
            modifier = Modifier.padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 4.dp),
            style = style,
            onClick = onClick,
        )
    }
}

/**
 * Fenced code block: a tappable copy label above monospace text that scrolls sideways instead of
 * wrapping long lines.
 */
@Composable
private fun CodeBlockRow(code: String, style: TextStyle) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val scroll = rememberScrollState()
    Box(
        modifier = Modifier
            .padding(vertical = 4.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(MONO_BG),
    ) {
        Column {
            // Only the label row is clickable. It copies the whole code string, not a selection.
            Row(modifier = Modifier
                .clickable {
                    clipboard.setText(AnnotatedString(code))
                    android.widget.Toast.makeText(
                        context,
                        Strings.get(R.string.copied),
                        android.widget.Toast.LENGTH_SHORT,
                    ).show()
                }
                .padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                Text(
                    text = stringResource(R.string.copy),
                    color = style.color.copy(alpha = 0.6f),
                    fontSize = 11.sp,
                )
            }
            // Padding comes after horizontalScroll, so the padding scrolls together with the code.
            Text(
                text = code,
                modifier = Modifier
                    .horizontalScroll(scroll)
                    .padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 8.dp),
                style = style.copy(fontFamily = FontFamily.Monospace),
            )
        }
    }
}

/**
 * Draws inline text with a tap and long-press detector. Over each hidden spoiler it draws an
 * animated particle overlay, positioned from the text layout.
 */
@Composable
private fun SpoilerAwareText(
    content: AnnotatedString,
    style: TextStyle,
    revealed: Map<Int, Boolean>,
    onClick: (Int) -> Unit,
    onLongClick: (Int) -> Unit = {},
) {
    // The last layout result is kept so taps can map a position to a character offset and the
    // overlay can find line bounds. It is null until the first layout.
    val layoutResult = remember(content) { mutableStateOf<TextLayoutResult?>(null) }
    // Keeps the spoiler ranges not yet revealed. An annotation whose item is not an integer maps
    // to -1, so it stays hidden unless -1 is marked revealed.
    val hidden = remember(content, revealed) {
        content.getStringAnnotations(ANNO_SPOILER, 0, content.length).filter {
            revealed[it.item.toIntOrNull() ?: -1] != true
        }
    }
    val phase = animateFloatAsState(
        targetValue = 0f,
        label = "spoilerPhaseDummy",
    ).value
    // Реальная фаза обновляется по кадрам: withFrameMillis в LaunchedEffect
    // пишет время кадра в frame, пока есть скрытые спойлеры.
    val frame = remember { mutableStateOf(0L) }
    // Keyed on the hidden count, so the frame loop restarts when spoilers are revealed. When none
    // remain, the effect returns and the earlier loop is cancelled, which stops per-frame
    // recomposition.
    LaunchedEffect(hidden.size) {
        if (hidden.isEmpty()) return@LaunchedEffect
        while (true) {
            withFrameMillis { now ->
                frame.value = now
            }
        }
    }
    // Maps frame time to an angle on a 1800 ms cycle. For example, 900 ms gives 0.5 × 2π, which is
    // π.
    val realPhase = (frame.value % 1800L) / 1800f * 6.2831855f
    Box(contentAlignment = Alignment.TopStart) {
        BasicText(
            text = content,
            modifier = Modifier.pointerInput(content) {
                // Gestures are handled only after the first layout. Before that, taps and long
                // presses do nothing.
                detectTapGestures(
                    onTap = { pos ->
                        val lr = layoutResult.value
                        if (lr != null) {
                            val offset = lr.getOffsetForPosition(pos)
                            onClick(offset)
                        }
                    },
                    onLongPress = { pos ->
                        val lr = layoutResult.value
                        if (lr != null) {
                            val offset = lr.getOffsetForPosition(pos)
                            onLongClick(offset)
                        }
                    },
                )
            },
            style = style,
            onTextLayout = { result -> layoutResult.value = result },
        )
        // The overlay fills the text's box and is drawn only when there is a layout and at least
        // one hidden spoiler.
        val lr = layoutResult.value
        if (lr != null && hidden.isNotEmpty()) {
            Canvas(modifier = Modifier.matchParentSize()) {
                hidden.forEach { range ->
                    val rects = collectSpoilerRects(lr, range.start, range.end)
                    // The spoiler id seeds the particle layout, falling back to the range start,
                    // so each spoiler keeps its own stable pattern across frames.
                    val seed = range.item.toIntOrNull() ?: range.start
                    rects.forEach { r ->
                        drawSpoilerParticles(r, seed, realPhase, style.color)
                    }
                }
            }
        }
    }
}

/**
 * Берём bounding rect per строку для всех спойлер-пойманных offsets:
 * для каждой строки диапазона считается отдельный прямоугольник.
 */
private fun collectSpoilerRects(
    layoutResult: TextLayoutResult,
    start: Int,
    end: Int,
): List<Rect> {
    // Builds one rectangle per visual line the range covers. For example, a spoiler that wraps
    // across two lines gives two rects.
    val out = mutableListOf<Rect>()
    var cursor = start
    while (cursor < end) {
        val line = layoutResult.getLineForOffset(cursor)
        // Visible line end excludes trailing whitespace, so the rect stops at the last drawn
        // character of that line.
        val newlineAbs = layoutResult.getLineEnd(line, visibleEnd = true)
        val rangeEnd = newlineAbs.coerceAtMost(end)
        // min and max of the two x positions keep the rect well-formed when text runs right to
        // left.
        val sx = layoutResult.getHorizontalPosition(cursor, usePrimaryDirection = true)
        val ex = layoutResult.getHorizontalPosition(rangeEnd, usePrimaryDirection = true)
        val top = layoutResult.getLineTop(line)
        val bottom = layoutResult.getLineBottom(line)
        out.add(
            Rect(
                left = minOf(sx, ex),
                top = top,
                right = maxOf(sx, ex),
                bottom = bottom,
            ),
        )
        // rangeEnd never exceeds the visible line end, so the cursor always moves to the line's
        // full end, which is where the next line begins.
        cursor = if (rangeEnd <= layoutResult.getLineEnd(line, visibleEnd = true)) {
            layoutResult.getLineEnd(line, visibleEnd = false)
        } else {
            rangeEnd
        }
    }
    return out
}

/**
 * Scatters flickering dots over one spoiler rect. Positions come from a seeded RNG, so only the
 * phase changes between frames.
 */
private fun DrawScope.drawSpoilerParticles(
    rect: Rect,
    seed: Int,
    phase: Float,
    color: Color,
) {
    // The seed mixes the spoiler id with the rect's left edge, so separate line rects of the same
    // spoiler get different patterns.
    val rng = Random((seed * 6131L) xor (rect.left.toLong() shl 16))
    // Density is about one dot per 320 square px, clamped to 8..64. For example, 100×20 gives 6,
    // raised to 8, and 200×40 gives 25.
    val particleCount = ((rect.width * rect.height) / 320f).toInt().coerceIn(8, 64)
    for (i in 0 until particleCount) {
        val x = rect.left + rng.nextFloat() * rect.width
        val y = rect.top + rng.nextFloat() * rect.height
        // яркость и радиус частицы мерцают по синусу фазы со случайным сдвигом
        val g = sin(phase + rng.nextFloat() * 6.2831855f) * 0.5f + 0.5f
        // The sine term g is in 0..1, so alpha ranges up to 0.85 and the radius from 0.8 to 1.4
        // px.
        val gf = g * 0.85f
        val size = 0.6f * g + 0.8f
        drawCircle(
            color = color.copy(alpha = gf),
            radius = size,
            center = Offset(x, y),
        )
    }
}

/**
 * Returns the string with spoiler styling: hidden ranges get text colour equal to their
 * background, which makes an opaque bar, and revealed ranges get a faint tint. Text without
 * spoilers is returned as it is.
 */
private fun applySpoilerReveal(base: AnnotatedString, revealed: Map<Int, Boolean>): AnnotatedString {
    // Reads spoiler ranges from the unstyled base, so each call starts from the parsed styles and
    // never stacks earlier reveal styles.
    val ranges = base.getStringAnnotations(ANNO_SPOILER, 0, base.length)
    if (ranges.isEmpty()) return base
    return buildAnnotatedString {
        append(base)
        ranges.forEach { range ->
            val id = range.item.toIntOrNull() ?: return@forEach
            // A missing entry counts as hidden, so every spoiler starts concealed with no setup.
            if (revealed[id] != true) {
                addStyle(
                    SpanStyle(color = SPOILER_BG, background = SPOILER_BG),
                    range.start,
                    range.end,
                )
            } else {
                addStyle(
                    SpanStyle(background = SPOILER_BG.copy(alpha = SPOILER_REVEALED_ALPHA)),
                    range.start,
                    range.end,
                )
            }
        }
    }
}

/**
 * Acts on the first matching annotation in priority order: spoiler, URL, mention, hashtag. Each
 * branch returns, so one tap triggers at most one action.
 */
private fun handleAnnotatedClick(
    text: AnnotatedString,
    offset: Int,
    uriHandler: UriHandler,
    revealed: MutableMap<Int, Boolean>,
) {
    // Only a still-hidden spoiler consumes the tap. Once it is revealed, later taps on the same
    // range fall through to any link inside it.
    text.getStringAnnotations(ANNO_SPOILER, offset, offset).firstOrNull()?.let { range ->
        val id = range.item.toIntOrNull()
        if (id != null && revealed[id] != true) {
            revealed[id] = true
            return
        }
    }
    // runCatching drops failures from openUri, so a link the system cannot handle does nothing.
    text.getStringAnnotations(ANNO_URL, offset, offset).firstOrNull()?.let { range ->
        runCatching { uriHandler.openUri(range.item) }
        return
    }
    text.getStringAnnotations(ANNO_MENTION, offset, offset).firstOrNull()?.let { range ->
        runCatching { uriHandler.openUri("messenger://mention/${range.item}") }
        return
    }
    text.getStringAnnotations(ANNO_HASHTAG, offset, offset).firstOrNull()?.let { range ->
        runCatching { uriHandler.openUri("messenger://hashtag/${range.item}") }
        return
    }
}

/**
 * Splits the message on newlines into ordered blocks: runs of ">" lines become one QUOTE, fenced
 * regions become CODE, and all other consecutive lines become one INLINE block. Empty text gives
 * an empty list.
 */
fun parseMessageForDisplay(text: String): List<DisplayBlock> {
    if (text.isEmpty()) return emptyList()
    val out = mutableListOf<DisplayBlock>()
    val inlineBuf = StringBuilder()
    val quoteBuf = StringBuilder()
    // Threaded through every scan so spoiler ids stay unique across all blocks of the message,
    // which the shared reveal map needs.
    var nextSpoilerId = 0

    // Each flush scans the buffered text into a block, stores the next free spoiler id, and clears
    // the buffer. An empty buffer adds nothing.
    fun flushInline() {
        if (inlineBuf.isEmpty()) return
        val source = inlineBuf.toString()
        val scanned = scanInlineForDisplay(source, nextSpoilerId)
        out.add(DisplayBlock(BlockKind.INLINE, scanned.annotated))
        nextSpoilerId = scanned.nextSpoilerId
        inlineBuf.setLength(0)
    }

    fun flushQuote() {
        if (quoteBuf.isEmpty()) return
        val source = quoteBuf.toString()
        val scanned = scanInlineForDisplay(source, nextSpoilerId)
        out.add(DisplayBlock(BlockKind.QUOTE, scanned.annotated))
        nextSpoilerId = scanned.nextSpoilerId
        quoteBuf.setLength(0)
    }

    val lines = text.split('\n')
    var i = 0
    while (i < lines.size) {
        val line = lines[i]
        val trimmedStart = line.trimStart()
        // An opening fence may be indented. Any text after the backticks on that line is not
        // included in the block.
        if (trimmedStart.startsWith("```")) {
            flushInline()
            flushQuote()
            val codeStart = i + 1
            var j = codeStart
            val codeBuf = StringBuilder()
            // Collects lines up to the next line whose trimmed start is a fence. Lines inside are
            // taken as they are, with no markup or quote handling.
            while (j < lines.size && !lines[j].trimStart().startsWith("```")) {
                if (codeBuf.isNotEmpty()) codeBuf.append('\n')
                codeBuf.append(lines[j])
                j++
            }
            // A closing fence was found. Parsing resumes on the line after it.
            if (j < lines.size) {
                out.add(
                    DisplayBlock(
                        kind = BlockKind.CODE,
                        annotated = AnnotatedString(codeBuf.toString()),
                        raw = codeBuf.toString(),
                    )
                )
                i = j + 1
                continue
            }
            // нет закрывающего ``` — открывающая строка остаётся обычным текстом
            inlineBuf.append(line)
            // For an unclosed fence the opening line was added as text, and scanning goes on from
            // the next line, so the lines after it are read as normal text.
            i = codeStart
            continue
        }
        // Quote lines must start with ">" in column 0. Unlike fences, indented ">" lines are plain
        // text.
        if (line.startsWith(">")) {
            flushInline()
            // Strips "> " or a bare ">". For example, ">> x" becomes "> x" inside the quote, with
            // no nesting.
            val trimmed = if (line.startsWith("> ")) line.substring(2) else line.substring(1)
            if (quoteBuf.isNotEmpty()) quoteBuf.append('\n')
            quoteBuf.append(trimmed)
        } else {
            // A non-quote line ends any open quote, so quotes separated by plain text become
            // separate blocks.
            flushQuote()
            if (inlineBuf.isNotEmpty()) inlineBuf.append('\n')
            inlineBuf.append(line)
        }
        i++
    }
    // Quote is flushed before inline at the end. At most one of them is non-empty, since each
    // switch between them flushes the other.
    flushQuote()
    flushInline()
    return out
}

/**
 * Single left-to-right pass. Markers resolve to styled output text, and all spans are recorded in
 * output offsets, not source offsets. Returns the annotated text and the next unused spoiler id.
 */
fun scanInlineForDisplay(source: String, startSpoilerId: Int): InlineScanResult {
    val out = StringBuilder()
    // Накапливаем правила как сырые триплеты, а применяем ОДИН раз через Builder в
    // конце.
    val rawStyles = mutableListOf<Triple<Int, Int, SpanStyle>>()
    val rawSpoilers = mutableListOf<Triple<Int, Int, Int>>() // start, end, id
    val rawCashTags = mutableListOf<Triple<Int, Int, String>>()
    val rawMentions = mutableListOf<Triple<Int, Int, String>>()
    val rawUrls = mutableListOf<Triple<Int, Int, String>>()
    // Each matched "||…||" pair takes the next id, starting from startSpoilerId.
    var nextId = startSpoilerId
    var i = 0

    fun appendPlain(s: String) {
        out.append(s)
    }

    while (i < source.length) {
        // A backslash makes the next escapable character literal. For example, "\*x" gives "*x"
        // with no italic.
        if (source[i] == '\\' && i + 1 < source.length && source[i + 1] in ESCAPABLE_CHARS) {
            appendPlain(source[i + 1].toString())
            i += 2
            continue
        }
        // Bold is tried before the single-asterisk italic check, so "**" is never read as two
        // italic markers.
        if (i + 1 < source.length && source[i] == '*' && source[i + 1] == '*') {
            val end = findUnescapedPairDisplay(source, "**", i + 2)
            if (end != -1) {
                val start = out.length
                // The text inside a marker is copied with escapes resolved but not scanned again.
                // Nested markup such as a link inside bold stays literal.
                appendPlainInner(source, i + 2, end, out)
                rawStyles.add(Triple(start, out.length, SpanStyle(fontWeight = FontWeight.Bold)))
                i = end + 2
                continue
            }
        }
        // одиночный `*` для *italic* (после **bold**)
        if (source[i] == '*' && !(i + 1 < source.length && source[i + 1] == '*')) {
            // A single * opens italic only if a lone closing * exists later. Otherwise it falls
            // through as a literal asterisk.
            val end = findUnescapedSingleDisplay(source, '*', i + 1)
            if (end != -1) {
                val start = out.length
                appendPlainInner(source, i + 1, end, out)
                rawStyles.add(Triple(start, out.length, SpanStyle(fontStyle = FontStyle.Italic)))
                i = end + 1
                continue
            }
        }
        if (i + 1 < source.length && source[i] == '~' && source[i + 1] == '~') {
            val end = findUnescapedPairDisplay(source, "~~", i + 2)
            if (end != -1) {
                val start = out.length
                appendPlainInner(source, i + 2, end, out)
                rawStyles.add(Triple(start, out.length, SpanStyle(textDecoration = TextDecoration.LineThrough)))
                i = end + 2
                continue
            }
        }
        if (i + 1 < source.length && source[i] == '_' && source[i + 1] == '_') {
            val end = findUnescapedPairDisplay(source, "__", i + 2)
            if (end != -1) {
                val start = out.length
                appendPlainInner(source, i + 2, end, out)
                rawStyles.add(Triple(start, out.length, SpanStyle(textDecoration = TextDecoration.Underline)))
                i = end + 2
                continue
            }
        }
        // Inline code uses the next unescaped backtick. There is no double-backtick form.
        if (source[i] == '`') {
            val end = findUnescapedCharDisplay(source, '`', i + 1)
            if (end != -1) {
                val start = out.length
                appendPlainInner(source, i + 1, end, out)
                rawStyles.add(Triple(start, out.length, SpanStyle(fontFamily = FontFamily.Monospace, background = MONO_BG)))
                i = end + 1
                continue
            }
        }
        // Spoiler content is recorded only as a range and id. Its look comes later from
        // applySpoilerReveal.
        if (i + 1 < source.length && source[i] == '|' && source[i + 1] == '|') {
            val end = findUnescapedPairDisplay(source, "||", i + 2)
            if (end != -1) {
                val start = out.length
                appendPlainInner(source, i + 2, end, out)
                rawSpoilers.add(Triple(start, out.length, nextId))
                i = end + 2
                nextId++
                continue
            }
        }
        // Link form [label](url). The label text is shown and the URL is stored as the annotation.
        if (source[i] == '[') {
            val endLabel = findUnescapedCharDisplay(source, ']', i + 1)
            // Needs "(" right after "]". Otherwise "[" stays literal and scanning moves on one
            // character.
            if (endLabel != -1 && endLabel + 1 < source.length && source[endLabel + 1] == '(') {
                val endUrl = findUnescapedCharDisplay(source, ')', endLabel + 2)
                if (endUrl != -1) {
                    val start = out.length
                    appendPlainInner(source, i + 1, endLabel, out)
                    // The URL is taken raw, so backslash escapes in it are kept as they are.
                    val url = source.substring(endLabel + 2, endUrl)
                    rawStyles.add(Triple(start, out.length, SpanStyle(color = LINK_COLOR, textDecoration = TextDecoration.Underline)))
                    rawUrls.add(Triple(start, out.length, url))
                    i = endUrl + 1
                    continue
                }
            }
        }
        // Bare URLs are tried at every position that no marker claimed. Their text is copied
        // verbatim, and any markers inside them are not parsed.
        val bareEnd = matchBareUrlEnd(source, i)
        if (bareEnd > i) {
            val start = out.length
            out.append(source, i, bareEnd)
            val url = source.substring(i, bareEnd)
            rawStyles.add(Triple(start, out.length, SpanStyle(color = LINK_COLOR, textDecoration = TextDecoration.Underline)))
            rawUrls.add(Triple(start, out.length, url))
            i = bareEnd
            continue
        }
        // Mentions need "@" plus at least two word characters. For example, "@ab" gives j − i = 3
        // and matches, while "@a" stays plain.
        if (source[i] == '@' && i + 1 < source.length && (source[i + 1].isLetterOrDigit() || source[i + 1] == '_')) {
            val j = scanWordEnd(source, i + 1)
            if (j - i >= 3) {
                val start = out.length
                out.append(source, i, j)
                val user = source.substring(i + 1, j)
                rawStyles.add(Triple(start, out.length, SpanStyle(color = LINK_COLOR)))
                rawMentions.add(Triple(start, out.length, user))
                i = j
                continue
            }
        }
        // Hashtags follow the same rule as mentions and are stored under the HASHTAG annotation.
        if (source[i] == '#' && i + 1 < source.length && (source[i + 1].isLetterOrDigit() || source[i + 1] == '_')) {
            val j = scanWordEnd(source, i + 1)
            if (j - i >= 3) {
                val start = out.length
                out.append(source, i, j)
                val tag = source.substring(i + 1, j)
                rawStyles.add(Triple(start, out.length, SpanStyle(color = LINK_COLOR)))
                rawCashTags.add(Triple(start, out.length, tag))
                i = j
                continue
            }
        }
        appendPlain(source[i].toString())
        i++
    }

    // All spans are applied after scanning, when the output text is final, because the builder
    // must be created with the complete string.
    val builder = AnnotatedString.Builder(out.toString())
    for ((s, e, style) in rawStyles) builder.addStyle(style, s, e)
    for ((s, e, url) in rawUrls) builder.addStringAnnotation(ANNO_URL, url, s, e)
    for ((s, e, id) in rawSpoilers) builder.addStringAnnotation(ANNO_SPOILER, id.toString(), s, e)
    for ((s, e, user) in rawMentions) builder.addStringAnnotation(ANNO_MENTION, user, s, e)
    for ((s, e, tag) in rawCashTags) builder.addStringAnnotation(ANNO_HASHTAG, tag, s, e)
    return InlineScanResult(
        annotated = builder.toAnnotatedString(),
        nextSpoilerId = nextId,
    )
}

// Конец слова для @mention / #hashtag: буквы, цифры и `_`.
private fun scanWordEnd(text: String, start: Int): Int {
    // Returns the index just past the run of letters, digits and underscores, or start if there is
    // none.
    var i = start
    while (i < text.length && (text[i].isLetterOrDigit() || text[i] == '_')) i++
    return i
}

/**
 * Copies source[from, to) into out, turning escape pairs into the bare character. A backslash as
 * the last character before to is copied literally.
 */
private fun appendPlainInner(source: String, from: Int, to: Int, out: StringBuilder) {
    var i = from
    while (i < to) {
        if (source[i] == '\\' && i + 1 < to && source[i + 1] in ESCAPABLE_CHARS) {
            out.append(source[i + 1])
            i += 2
        } else {
            out.append(source[i])
            i++
        }
    }
}

/**
 * A position is escaped when it is preceded by an odd number of backslashes. For example, "\\*"
 * has two, so the asterisk is not escaped.
 */
private fun isEscapedDisplay(text: String, pos: Int): Boolean {
    var count = 0
    var i = pos - 1
    while (i >= 0 && text[i] == '\\') {
        count++
        i--
    }
    return count % 2 == 1
}

/**
 * Returns the index of the first unescaped occurrence of pair at or after from, or -1. An escaped
 * hit makes the search resume one character later.
 */
private fun findUnescapedPairDisplay(text: String, pair: String, from: Int): Int {
    var i = from
    while (i <= text.length - pair.length) {
        val idx = text.indexOf(pair, i)
        if (idx == -1) return -1
        if (!isEscapedDisplay(text, idx)) return idx
        i = idx + 1
    }
    return -1
}

/**
 * Linear scan for the first unescaped ch at or after from, or -1.
 */
private fun findUnescapedCharDisplay(text: String, ch: Char, from: Int): Int {
    var i = from
    while (i < text.length) {
        if (text[i] == ch && !isEscapedDisplay(text, i)) return i
        i++
    }
    return -1
}

// Ищет закрывающий одиночный [ch] (для italic `*`), пропуская экранированные
// и сдвоенные [ch][ch], которые принадлежат bold-обёртке.
private fun findUnescapedSingleDisplay(text: String, ch: Char, from: Int): Int {
    // For example, in "*a **b** c*" the doubled asterisks around b are skipped, so italic closes
    // at the final asterisk.
    var i = from
    while (i < text.length) {
        if (text[i] == ch && !isEscapedDisplay(text, i)) {
            if (i + 1 < text.length && text[i + 1] == ch) {
                i += 2
                continue
            }
            return i
        }
        i++
    }
    return -1
}

/** Characters a backslash makes literal in message markdown. */
private val ESCAPABLE_CHARS = setOf('\\', '*', '_', '~', '|', '`', '[', ']', '(', ')', '>', '#', '@')

/**
 * End of a bare http(s) URL that starts at [i] (not inside a word), or -1. The URL runs to the next
 * whitespace, less trailing punctuation.
 */
private fun matchBareUrlEnd(source: String, i: Int): Int {
    if (!source.startsWith("http://", i) && !source.startsWith("https://", i)) return -1
    if (i > 0 && source[i - 1].isLetterOrDigit()) return -1
    var end = i
    while (end < source.length && !source[end].isWhitespace()) end++
    while (end > i && source[end - 1] in ".,!?;:)\"'") end--
    return end
}
