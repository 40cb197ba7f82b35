package com.selvevik.ui.components

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

private val EMOJI_SECTIONS = listOf(
    EmojiSection("😀", "Smileys", "😀 😃 😄 😁 😆 😅 😂 🤣 😊 😇 🙂 🙃 😉 😌 😍 🥰 😘 😋 😜 🤪 😎 🤓 🤔 🤨 😐 😑 😶 🙄 😏 😴 😢 😭 😤 😡 🤯 😳 😱 😨 🤗 🤭".split(' ')),
    EmojiSection("👍", "Gestures", "👍 👎 👌 ✌️ 🤞 🤟 🤘 👏 🙌 👐 🙏 🤝 💪 👋 ☝️ 👇 👉 👈".split(' ')),
    EmojiSection("\u2764\ufe0f", "Symbols", "\u2764\ufe0f 🧡 💛 💚 💙 💜 🖤 🤍 💔 💯 🔥 ⭐ ✨ 🎉 🎁 ✅ ❌ ❓ ❗".split(' ')),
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
) {
    Surface(Modifier.fillMaxSize().testTag("InlineEmojiPanel"), color = MaterialTheme.colorScheme.surface) {
        LazyVerticalGrid(GridCells.Adaptive(44.dp), Modifier.padding(horizontal = 8.dp)) {
            EMOJI_SECTIONS.forEachIndexed { index, section ->
                item(span = { GridItemSpan(maxLineSpan) }) { EmojiSectionHeader(section, index).invoke(this) }
                items(
                    count = section.emojis.size,
                    key = EmojiItemKey(index, section),
                ) { i -> EmojiItemCell(section, onEmojiSelected).invoke(this, i) }
            }
        }
    }
}
