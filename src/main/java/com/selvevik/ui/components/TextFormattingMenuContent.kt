/*
 * Renders a text-editing popup in one of two modes, chosen by the caller-owned showOverflow flag:
 * a horizontally scrolling bar of clipboard actions, or a 200 dp wide vertical menu of formatting
 * actions. Each action item passes a FormatOption to onFormatSelected and then calls onDismiss.
 * The ⋯ and back items only flip showOverflow, so the next recomposition shows the other mode. The
 * selection, clipboard and text flags are fixed for an instance and decide which items appear.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvevik.R

/**
 * Only holds its parameters for invoke() to read. showOverflow is the only value it writes, and
 * because invoke() reads it as Compose state, each write recomposes into the other mode.
 */
internal class TextFormattingMenuContent(
    private val showOverflow: MutableState<Boolean>,
    private val hasSelection: Boolean,
    private val onFormatSelected: (FormatOption) -> Unit,
    private val onDismiss: () -> Unit,
    private val hasClipboard: Boolean,
    private val hasText: Boolean
) {
    /**
     * As an operator, an instance is called like a composable function, for example
     * TextFormattingMenuContent(...)().
     */
    @Composable
    operator fun invoke() {
        if (!showOverflow.value) {
            // Горизонтальный список действий
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (hasSelection) {
                    // Every action sends its option first and calls onDismiss second, so the
                    // handler always runs before the dismiss callback.
                    PopupBarItem(text = stringResource(R.string.cut)) { onFormatSelected(FormatOption.Cut); onDismiss() }
                    PopupBarItem(text = stringResource(R.string.copy)) { onFormatSelected(FormatOption.Copy); onDismiss() }
                    // This branch sends Paste, while the no-selection branch sends
                    // PasteFromClipboard, so the handler can tell which case produced the paste.
                    PopupBarItem(text = stringResource(R.string.paste)) { onFormatSelected(FormatOption.Paste); onDismiss() }
                    // Кнопка ⋯ — показываем полное меню при наличии выделения
                    PopupBarMoreButton { showOverflow.value = true }
                } else {
                    // When there is neither clipboard content nor text, neither item is added, and
                    // the Row renders with no children.
                    if (hasClipboard) {
                        PopupBarItem(text = stringResource(R.string.paste)) { onFormatSelected(FormatOption.PasteFromClipboard); onDismiss() }
                    }
                    if (hasText) {
                        PopupBarItem(text = stringResource(R.string.select_all)) { onFormatSelected(FormatOption.SelectAll); onDismiss() }
                    }
                }
            }
        } else {
            // Вертикальное меню
            Column(
                modifier = Modifier.width(200.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Скроллируемая область
                val scrollState = rememberScrollState()
                // Caps the scrolling area at 46 dp × 5 = 230 dp. Any content taller than that
                // scrolls, while the back item below stays outside the cap.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 46.dp * 5), // максимум 5 видимых строк
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .verticalScroll(scrollState),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Quote sends QuoteFormat when there is a selection and Quote otherwise.
                        // Each branch ends with a divider before the shared items.
                        if (hasSelection) {
                            PopupMenuItem(stringResource(R.string.quote)) { onFormatSelected(FormatOption.QuoteFormat); onDismiss() }
                            PopupMenuItem(stringResource(R.string.bold)) { onFormatSelected(FormatOption.Bold); onDismiss() }
                            PopupMenuItem(stringResource(R.string.italic)) { onFormatSelected(FormatOption.Italic); onDismiss() }
                            PopupMenuItem(stringResource(R.string.mono)) { onFormatSelected(FormatOption.Mono); onDismiss() }
                            PopupMenuItem(stringResource(R.string.strikethrough)) { onFormatSelected(FormatOption.Strikethrough); onDismiss() }
                            PopupMenuItem(stringResource(R.string.underline)) { onFormatSelected(FormatOption.Underline); onDismiss() }
                            PopupMenuItem(stringResource(R.string.spoiler)) { onFormatSelected(FormatOption.Spoiler); onDismiss() }
                            PopupMenuDivider()
                        } else {
                            PopupMenuItem(stringResource(R.string.quote)) { onFormatSelected(FormatOption.Quote); onDismiss() }
                            PopupMenuDivider()
                        }
                        // These three items appear in both selection states. Select all sends
                        // SelectAllFormat here, unlike SelectAll in the bar.
                        PopupMenuItem(stringResource(R.string.add_link)) { onFormatSelected(FormatOption.AddLink); onDismiss() }
                        PopupMenuItem(stringResource(R.string.date)) { onFormatSelected(FormatOption.Date); onDismiss() }
                        PopupMenuItem(stringResource(R.string.select_all)) { onFormatSelected(FormatOption.SelectAllFormat); onDismiss() }
                        if (hasSelection) {
                            PopupMenuDivider()
                            PopupMenuItem(stringResource(R.string.regular)) { onFormatSelected(FormatOption.Regular); onDismiss() }
                        }
                    }
                    // Drawn after the Column inside the Box, so it sits on top of it. It shares
                    // scrollState, so it follows the same scroll offset.
                    PopupScrollbar(state = scrollState)
                }
                // Фиксированный элемент — всегда прикреплён к нижней части меню
                PopupMenuDivider()
                // Lies outside the height-capped Box, so it is never scrolled out of view. It only
                // clears showOverflow and does not call onDismiss, which returns the popup to the
                // bar instead of closing it.
                PopupBackItem { showOverflow.value = false }
            }
        }
    }
}
