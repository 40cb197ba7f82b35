/*
 * Builds the selection popup for a text field: a scrolling row of clipboard items and, only when
 * text is selected, an overflow column of inline styles. The two views swap through one
 * showOverflow state local to the menu. Items pass their choice to onFormatSelected and close
 * through onDismiss. stripMdMarkers separately removes markdown markers from a plain string, so ">
 * **hi** 2*3" becomes "hi 23".
 */
package com.selvevik.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import com.selvevik.R

/** Reports [option], then closes the menu: what every formatting menu action does. */
internal fun dispatch(onFormatSelected: (FormatOption) -> Unit, onDismiss: () -> Unit, option: FormatOption) {
    // Order matters: the choice reaches onFormatSelected before onDismiss closes the menu.
    onFormatSelected(option)
    onDismiss()
}

/**
 * Forwards unchanged to dispatch, keeping the same report-then-close order.
 */
internal fun textFormattingMenuDispatch(onFormatSelected: (FormatOption) -> Unit, onDismiss: () -> Unit, option: FormatOption) =
    dispatch(onFormatSelected, onDismiss, option)

/**
 * Writes the flag that switches the popup between the clipboard row and the overflow column.
 */
internal fun setShowOverflow(showOverflow: MutableState<Boolean>, value: Boolean) { showOverflow.value = value }

/** [text] without its markdown markers (bold, italic, underline, strike, spoiler, mono, quote). */
fun stripMdMarkers(text: String): String =
    text.replace(Regex("""\*\*|__|~~|\|\||`|\*"""), "").replace(Regex("""(?m)^> ?"""), "")

/** One entry of the formatting menu. */
@Composable
internal fun PopupMenuItem(text: String, onClick: () -> Unit) {
    // clickable is applied before padding, so the padded area around the label also takes the tap.
    Text(
        text,
        modifier = Modifier.clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 10.dp),
        style = MaterialTheme.typography.labelLarge,
    )
}

/**
 * Menu above the input for its selection ([rect], in the field's coordinates): clipboard actions, and
 * with a selection the inline styles. Each item reports its [FormatOption] and closes the menu.
 */
@Composable
fun TextFormattingMenu(rect: Rect, hasSelection: Boolean, onFormatSelected: (FormatOption) -> Unit, onDismiss: () -> Unit) {
    // Plain remember: the overflow view is lost whenever the menu leaves composition, so reopening
    // always starts on the clipboard row.
    val showOverflow = remember { mutableStateOf(false) }
    // The rect is in the field's coordinates; the field sits at the bottom, so anchor there.
    Popup(alignment = Alignment.BottomStart, offset = IntOffset(rect.left.toInt(), -220), onDismissRequest = onDismiss) {
        // The test tag lets UI tests find the popup's surface.
        Surface(shape = RoundedCornerShape(8.dp), tonalElevation = 4.dp, shadowElevation = 6.dp, modifier = Modifier.testTag("TextFormattingMenu")) {
            if (!showOverflow.value) {
                // Scrolls horizontally so the row stays usable when its items are wider than the
                // popup.
                Row(Modifier.horizontalScroll(rememberScrollState())) {
                    // Cut and copy need a selection, while paste and select all are always
                    // offered.
                    if (hasSelection) {
                        PopupMenuItem(stringResource(R.string.cut), TextFormattingMenuCutAction(onFormatSelected, onDismiss))
                        PopupMenuItem(stringResource(R.string.copy), TextFormattingMenuCopyAction(onFormatSelected, onDismiss))
                    }
                    PopupMenuItem(stringResource(R.string.paste), TextFormattingMenuPasteAction(onFormatSelected, onDismiss))
                    PopupMenuItem(stringResource(R.string.select_all), SelectAllFormatAction(onFormatSelected, onDismiss))
                    // The overflow entry receives only showOverflow and not the callbacks.
                    if (hasSelection) PopupMenuItem("⋯", TextFormattingMenuOverflowAction(showOverflow))
                }
            } else {
                Column {
                    PopupMenuItem(stringResource(R.string.bold), BoldFormatAction(onFormatSelected, onDismiss))
                    PopupMenuItem(stringResource(R.string.italic), ItalicFormatAction(onFormatSelected, onDismiss))
                    PopupMenuItem(stringResource(R.string.mono), MonoFormatAction(onFormatSelected, onDismiss))
                    PopupMenuItem(stringResource(R.string.strikethrough), StrikethroughFormatAction(onFormatSelected, onDismiss))
                    PopupMenuItem(stringResource(R.string.underline), UnderlineFormatAction(onFormatSelected, onDismiss))
                    PopupMenuItem(stringResource(R.string.spoiler), SpoilerFormatAction(onFormatSelected, onDismiss))
                    PopupMenuItem(stringResource(R.string.quote), QuoteFormatAction(onFormatSelected, onDismiss))
                    PopupMenuItem(stringResource(R.string.regular), PlainFormatAction(onFormatSelected, onDismiss))
                    // Receives only showOverflow, so going back to the clipboard row reports no
                    // style.
                    PopupMenuItem("‹", DismissOverflowAction(showOverflow))
                }
            }
        }
    }
}
