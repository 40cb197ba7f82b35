package com.selvevik.ui.components

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.R

private val EMOJI_SECTIONS = listOf(
    Triple("😀", R.string.emoji_smileys, "😀 😃 😄 😁 😆 😅 😂 🤣 😊 😇 🙂 🙃 😉 😌 😍 🥰 😘 😋 😜 🤪 😎 🤓 🤔 🤨 😐 😑 😶 🙄 😏 😴 😢 😭 😤 😡 🤯 😳 😱 😨 🤗 🤭".split(' ')),
    Triple("👍", R.string.emoji_gestures, "👍 👎 👌 ✌️ 🤞 🤟 🤘 👏 🙌 👐 🙏 🤝 💪 👋 ☝️ 👇 👉 👈".split(' ')),
    Triple("\u2764\ufe0f", R.string.emoji_symbols, "\u2764\ufe0f 🧡 💛 💚 💙 💜 🖤 🤍 💔 💯 🔥 ⭐ ✨ 🎉 🎁 ✅ ❌ ❓ ❗".split(' ')),
)

/**
 * Emoji panel shown in place of the keyboard. A picked emoji goes to [onEmojiSelected]; this panel
 * offers no custom emoji, so [onCustomEmojiSelected] is kept for callers that pass one.
 */
@Composable
fun InlineEmojiPanel(
    onEmojiSelected: (String) -> Unit,
    @Suppress("UNUSED_PARAMETER") onBackspace: (() -> Unit)? = null,
    @Suppress("UNUSED_PARAMETER") onCustomEmojiSelected: ((Pair<String, String>) -> Unit)? = null,
    viewModel: EmojiPanelViewModel = hiltViewModel(),
) {
    val recents by viewModel.recents.collectAsState(emptyList())
    val catalogue = EMOJI_SECTIONS.map { (icon, title, emojis) -> EmojiSection(icon, stringResource(title), emojis) }
    val sections = if (recents.isEmpty()) catalogue else listOf(EmojiSection("🕓", stringResource(R.string.recent), recents)) + catalogue
    val onPick: (String) -> Unit = { emoji ->
        viewModel.pushRecent(emoji)
        onEmojiSelected(emoji)
    }
    Surface(Modifier.fillMaxSize().testTag("InlineEmojiPanel"), color = MaterialTheme.colorScheme.surface) {
        LazyVerticalGrid(GridCells.Adaptive(44.dp), Modifier.padding(horizontal = 8.dp)) {
            sections.forEachIndexed { index, section ->
                item(span = { GridItemSpan(maxLineSpan) }) { EmojiSectionHeader(section, index).invoke(this) }
                items(
                    count = section.emojis.size,
                    key = EmojiItemKey(index, section),
                ) { i -> EmojiItemCell(section, onPick).invoke(this, i) }
            }
        }
    }
}
