/*
 * The chat screen's bottom input row: an emoji/keyboard toggle, then either a text field or a
 * voice recorder overlay, then a send, attachment or recorder button. The trailing buttons depend
 * on whether the text is blank, on edit mode and on whether a voice recording is active. The text
 * field gets a replacement text toolbar that hands selection-menu show/hide to caller callbacks.
 * Pending custom-emoji chars in the text are painted over by InlineEmojiOverlays, using the text
 * layout from onTextLayout and the offset mapping that the visual transformation reports through
 * its callback. The text value and every action are hoisted to the caller; this code keeps only
 * the toolbar and the captured layout and mapping.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.platform.TextToolbar
import androidx.compose.ui.platform.TextToolbarStatus
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvevik.R
import com.selvevik.ui.components.InlineCustomEmoji
import com.selvevik.ui.components.RecordMode
import com.selvevik.ui.components.VideoNoteMicButton
import com.selvevik.ui.components.VideoNoteRecorderState
import com.selvevik.ui.components.VoiceRecorderMicButton
import com.selvevik.ui.components.VoiceRecorderOverlay
import com.selvevik.ui.components.VoiceRecorderState
import com.selvevik.ui.theme.messengerBlue
import java.io.File

/**
 * Stateless with respect to the text: the caller owns value and applies onValueChange. Trailing
 * buttons follow three checks. With text "hi", not editing and not recording, only send shows.
 * With "   " (blank), attachment and the recorder button show. In edit mode with blank text, none
 * of the three shows. While recording outside edit mode, only the recorder button remains.
 */
@Composable
fun MessageInputBar(
    value: TextFieldValue, onValueChange: (TextFieldValue) -> Unit, onShowFormattingMenu: (Rect) -> Unit,
    onHideFormattingMenu: () -> Unit, emojiPanelOpen: Boolean,
    onEmojiClick: () -> Unit, onInputFocused: () -> Unit, onAttachmentClick: () -> Unit,
    isEditMode: Boolean, focusRequester: FocusRequester, onSend: () -> Unit,
    voiceState: VoiceRecorderState, onVoiceTapHint: () -> Unit, onVoicePermissionMissing: () -> Unit,
    onVoiceSend: (File, Int, ByteArray) -> Unit, onVoiceStartError: (String) -> Unit,
    recordMode: RecordMode, onRecordModeToggle: () -> Unit,
    videoNoteState: VideoNoteRecorderState,
    onVideoNotePermissionMissing: () -> Unit,
    onVideoNoteSend: (File, Int, Int) -> Unit,
    onVideoNoteStartError: (String) -> Unit,
    onVideoNoteTooShort: () -> Unit,
    pendingCustomEmojis: Map<Char, kotlin.Pair<String, String>> = emptyMap()
) {
    // rememberUpdatedState lets the toolbar, which is created once by a key-less remember, always
    // call the latest callbacks instead of those from the first composition.
    val onShowFormattingMenuRef = rememberUpdatedState(onShowFormattingMenu)
    val onHideFormattingMenuRef = rememberUpdatedState(onHideFormattingMenu)

    // Text toolbar that forwards show/hide requests to the formatting menu callbacks.
    val customToolbar = remember {
        // Remembered without keys, so one toolbar instance lives as long as this composable stays
        // in composition.
        object : TextToolbar {
            /**
             * Backed by snapshot state so readers of status observe show/hide changes.
             */
            private val _status = mutableStateOf(TextToolbarStatus.Hidden)
            override val status: TextToolbarStatus get() = _status.value

            /**
             * Only the anchor rect is forwarded; the caller draws the menu at that position.
             */
            override fun showMenu(
                rect: Rect,
                onCopyRequested: (() -> Unit)?,
                onPasteRequested: (() -> Unit)?,
                onCutRequested: (() -> Unit)?,
                onSelectAllRequested: (() -> Unit)?
            ) {
                // Status flips to Shown before the callback runs, so the callback already sees the
                // toolbar as shown.
                _status.value = TextToolbarStatus.Shown
                onShowFormattingMenuRef.value(rect)
            }

            override fun hide() {
                // Mirrors showMenu: status is reset first, then the caller is told to close its
                // menu.
                _status.value = TextToolbarStatus.Hidden
                onHideFormattingMenuRef.value()
            }
        }
    }

    // navigationBarsPadding keeps the row above the system navigation bar.
    Surface(
        modifier = Modifier.navigationBarsPadding(),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 8.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Disabled while a voice recording is active.
            IconButton(
                onClick = onEmojiClick,
                enabled = !voiceState.isActive
            ) {
                // Shows the keyboard icon while the emoji panel is open, as a way back to typing.
                // Alpha 0.3 dims the icon to match the disabled state during recording.
                Icon(
                    imageVector = if (emojiPanelOpen) Icons.Default.Keyboard else Icons.Default.EmojiEmotions,
                    contentDescription = stringResource(
                        if (emojiPanelOpen) R.string.keyboard else R.string.panel_tab_emoji
                    ),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                        .copy(alpha = if (voiceState.isActive) 0.3f else 1f)
                )
            }

            // While recording, the recorder overlay replaces the text field.
            if (voiceState.isActive) {
                // Takes weight 1f like the text Box it replaces, so the trailing buttons keep
                // their place. Both actions go through voiceState, and send passes onVoiceSend on
                // to it.
                VoiceRecorderOverlay(
                    state = voiceState,
                    onCancel = { voiceState.cancel() },
                    onSend = { voiceState.stopAndSend(onVoiceSend) },
                    modifier = Modifier.weight(1f)
                )
            } else {
                // The focus requester sits on the wrapper Box. hasFocus is true when a child has
                // focus, so onInputFocused fires whenever the inner text field gains focus.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(focusRequester)
                        .onFocusChanged { if (it.hasFocus) onInputFocused() },
                    contentAlignment = Alignment.TopStart
                ) {
                    // Every selection-menu request from the BasicTextField below goes to
                    // customToolbar instead of the platform menu.
                    CompositionLocalProvider(LocalTextToolbar provides customToolbar) {
                        // Font padding is turned off for both the field and the placeholder, so
                        // their lines sit at the same height.
                        val nonFontPaddingStyle = PlatformTextStyle(
                            includeFontPadding = false
                        )
                        // Layout and offset mapping captured from the text field, used to place
                        // the pending custom emoji overlays over their glyphs.
                        val capturedLayout = remember { mutableStateOf<TextLayoutResult?>(null) }
                        val capturedMapping = remember { mutableStateOf<OffsetMapping?>(null) }
                        // A new transformation is built whenever the pending map changes. Its
                        // callback stores the mapping it receives in capturedMapping for the
                        // overlays.
                        val transformation = remember(pendingCustomEmojis) {
                            CustomEmojiAwareVisualTransformation { capturedMapping.value = it }
                        }
                        // 17sp text with 22sp line height, repeated on the placeholder so both
                        // align. The field grows up to six lines.
                        BasicTextField(
                            value = value,
                            onValueChange = onValueChange,
                            modifier = Modifier.fillMaxWidth(),
                            textStyle = TextStyle(
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 17.sp,
                                lineHeight = 22.sp,
                                platformStyle = nonFontPaddingStyle
                            ),
                            maxLines = 6,
                            visualTransformation = transformation,
                            onTextLayout = { capturedLayout.value = it },
                            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                            decorationBox = { inner ->
                                Box(
                                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
                                    contentAlignment = Alignment.CenterStart
                                ) {
                                    // Placeholder while the input is empty.
                                    if (value.text.isEmpty()) {
                                        // The placeholder wording depends on whether an existing
                                        // message is being edited.
                                        Text(
                                            text = stringResource(
                                                if (isEditMode) R.string.edit_message else R.string.message
                                            ),
                                            color = MaterialTheme.colorScheme.onSurfaceVariant
                                                .copy(alpha = 0.5f),
                                            fontSize = 17.sp,
                                            lineHeight = 22.sp,
                                            style = LocalTextStyle.current
                                                .copy(platformStyle = nonFontPaddingStyle)
                                        )
                                    }
                                    // The field is drawn before the overlays so the emoji images
                                    // paint on top of their placeholder glyphs. The overlays sit in
                                    // a top-aligned layer matching this Box, so overlay offsets are
                                    // relative to the same padded origin as the text.
                                    inner()
                                    // matchParentSize gives the overlay layer the padded Box's
                                    // size without taking part in its measurement, so overlays
                                    // cannot resize the field.
                                    Box(modifier = Modifier.matchParentSize()) {
                                        // Reads both captured state values here, so the overlays
                                        // recompose whenever a new layout or mapping is captured.
                                        InlineEmojiOverlays(
                                            text = value.text,
                                            pending = pendingCustomEmojis,
                                            layout = capturedLayout.value,
                                            mapping = capturedMapping.value
                                        )
                                    }
                                }
                            }
                        )
                    }
                }
            }

            // Send button, hidden while recording.
            if (value.text.isNotBlank() && !voiceState.isActive) {
                // RoundedCornerShape(50) is 50 percent rounding, which makes the blue background a
                // circle.
                IconButton(
                    onClick = onSend,
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .background(messengerBlue)
                ) {
                    // In edit mode the send button becomes a check mark labelled as save; onSend
                    // is called in both modes.
                    Icon(
                        imageVector = if (isEditMode)
                            Icons.Default.Check else Icons.AutoMirrored.Filled.Send,
                        contentDescription = stringResource(
                            if (isEditMode) R.string.action_save else R.string.send
                        ),
                        tint = Color.White
                    )
                }
            }

            // Attachment button — only for blank input outside edit mode and voice recording.
            if (value.text.isBlank() && !isEditMode && !voiceState.isActive) {
                IconButton(onClick = onAttachmentClick) {
                    Icon(imageVector = Icons.Default.AttachFile, contentDescription = stringResource(R.string.chat_attachment))
                }
            }

            // Recorder button for the current record mode; hidden in edit mode.
            if (!isEditMode && (value.text.isBlank() || voiceState.isActive)
            ) {
                // onRecordModeToggle is wired both as the voice tap hint and as the video tap
                // toggle, so a tap on either button switches the mode.
                when (recordMode) {
                    RecordMode.VOICE -> VoiceRecorderMicButton(
                        state = voiceState,
                        onTapHint = onRecordModeToggle,
                        onPermissionMissing = onVoicePermissionMissing,
                        onSend = onVoiceSend,
                        onStartError = onVoiceStartError
                    )
                    RecordMode.VIDEO -> VideoNoteMicButton(
                        state = videoNoteState,
                        onTapToggle = onRecordModeToggle,
                        onPermissionMissing = onVideoNotePermissionMissing,
                        onSend = onVideoNoteSend,
                        onStartError = onVideoNoteStartError,
                        onTooShort = onVideoNoteTooShort
                    )
                }
            }
        }
    }
}

/**
 * Renders the inline image for each pending custom-emoji char in the input. Uses the
 * [TextLayoutResult] captured through `onTextLayout` to find the bounding box of every
 * occurrence so the overlay tracks the visible glyph position.
 */
@Composable
private fun InlineEmojiOverlays(
    text: String,
    pending: Map<Char, kotlin.Pair<String, String>>,
    layout: TextLayoutResult?,
    mapping: OffsetMapping?
) {
    // On the first composition no layout or mapping has been captured yet, so nothing draws until
    // the field has been laid out once.
    if (pending.isEmpty() || layout == null || mapping == null) return
    val density = LocalDensity.current
    // Scans every index, so repeated chars each get an overlay. For example, in "xQyQ" with 'Q'
    // pending, indices 1 and 3 are drawn.
    for (i in 0 until text.length) {
        // Chars that are not keys in the pending map are skipped.
        val pair = pending[text[i]] ?: continue
        // Convert from the raw `text` index to the offset in the transformed text that the
        // layout was built from.
        val paddedIdx = try {
            // The layout was built from the transformed text, so each raw index must be mapped
            // before a glyph box can be looked up.
            mapping.originalToTransformed(i)
        } catch (t: Throwable) {
            // Any failure skips only this char; the other overlays still draw.
            continue
        }
        val rect = try {
            // The bounding box is in pixels relative to the text layout, which is why the overlay
            // layer shares the field's padded origin.
            layout.getBoundingBox(paddedIdx)
        } catch (t: Throwable) {
            // An offset outside the layout, such as one from a layout that predates the current
            // text, drops that overlay for this pass.
            continue
        }
        // Pixel bounds become dp through the current density. For example, left 40px at density 2
        // gives 20dp. absoluteOffset ignores layout direction, which matches the layout's
        // left-based coordinates.
        Box(
            modifier = Modifier
                // Placed over the glyph's bounding box.
                .absoluteOffset(
                    x = with(density) { rect.left.toDp() },
                    y = with(density) { rect.top.toDp() }
                )
                .size(
                    width = with(density) { (rect.right - rect.left).toDp() },
                    height = with(density) { (rect.bottom - rect.top).toDp() }
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Only the second element of the pending pair is used to draw the emoji.
            InlineCustomEmoji(pair.second)
        }
    }
}
