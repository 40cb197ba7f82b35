/*
 * Builds the panel shown in place of the keyboard, with three tabs. The emoji tab puts a recent
 * section, when the view model has one, ahead of a fixed catalogue, and records each pick before
 * forwarding it. The GIF tab searches through the view model, downloads the chosen clip to the
 * cache and sends it through the chat view model. The sticker tab loads the installed packs and
 * passes a picked sticker to a handler built from onCustomEmojiSelected. The selected tab is plain
 * remembered state, so it resets to Emoji whenever the panel leaves composition.
 */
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
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.selvevik.ui.screens.chat.ChatViewModel
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uniffi.messenger.GifPickerItemInfo
import uniffi.messenger.StickerPackInfo

/**
 * Each entry holds the section's icon, its title resource and its emoji. Splitting on single
 * spaces keeps multi-code-point emoji, including those written as escapes, whole, so the strings
 * must keep exactly one space between emoji.
 */
private val EMOJI_SECTIONS = listOf(
    Triple("😀", R.string.emoji_smileys, "😀 😃 😄 😁 😆 😅 😂 🤣 😊 😇 🙂 🙃 😉 😌 😍 🥰 😘 😋 😜 🤪 😎 🤓 🤔 🤨 😐 😑 😶 🙄 😏 😴 😢 😭 😤 😡 🤯 😳 😱 😨 🤗 🤭".split(' ')),
    Triple("👍", R.string.emoji_gestures, "👍 👎 👌 ✌️ 🤞 🤟 🤘 👏 🙌 👐 🙏 🤝 💪 👋 ☝️ 👇 👉 👈".split(' ')),
    Triple("\u2764\ufe0f", R.string.emoji_symbols, "\u2764\ufe0f 🧡 💛 💚 💙 💜 🖤 🤍 💔 💯 🔥 ⭐ ✨ 🎉 🎁 ✅ ❌ ❓ ❗".split(' ')),
)

/**
 * Emoji, GIF and sticker panel shown in place of the keyboard. A picked emoji goes to
 * [onEmojiSelected]; a sticker of an installed pack goes to [onCustomEmojiSelected] as (pack short
 * name, file id); a GIF is sent to the chat at once.
 */
@Composable
fun InlineEmojiPanel(
    onEmojiSelected: (String) -> Unit,
    @Suppress("UNUSED_PARAMETER") onBackspace: (() -> Unit)? = null,
    onCustomEmojiSelected: ((Pair<String, String>) -> Unit)? = null,
    viewModel: EmojiPanelViewModel = hiltViewModel(),
) {
    // Starts as an empty list until the flow emits, so the recent section appears only after the
    // first emission.
    val recents by viewModel.recents.collectAsState(emptyList())
    val catalogue = EMOJI_SECTIONS.map { (icon, title, emojis) -> EmojiSection(icon, stringResource(title), emojis) }
    // With two recents the grid gets four sections, the recent one first. With none, it gets only
    // the three catalogue sections.
    val sections = if (recents.isEmpty()) catalogue else listOf(EmojiSection("🕓", stringResource(R.string.recent), recents)) + catalogue
    val onPick: (String) -> Unit = { emoji ->
        viewModel.pushRecent(emoji)
        onEmojiSelected(emoji)
    }
    val tab = remember { mutableStateOf(InlinePanelTab.Emoji) }
    Surface(Modifier.fillMaxSize().testTag("InlineEmojiPanel"), color = MaterialTheme.colorScheme.surface) {
        Column {
            // Tab i selects InlinePanelTab.entries[i], so the label list must stay in the same
            // order as the enum's entries.
            TabRow(tab.value.ordinal) {
                listOf(R.string.panel_tab_emoji, R.string.attach_gif, R.string.stickers_title).forEachIndexed { i, label ->
                    Tab(tab.value.ordinal == i, { InlinePanelTabSelect(tab)(InlinePanelTab.entries[i]) }, text = { Text(stringResource(label)) })
                }
            }
            when (tab.value) {
                // Adaptive cells at least 44 dp wide fit as many columns as the width allows, and
                // each section header spans the full row.
                InlinePanelTab.Emoji -> LazyVerticalGrid(GridCells.Adaptive(44.dp), Modifier.padding(horizontal = 8.dp)) {
                    sections.forEachIndexed { index, section ->
                        item(span = { GridItemSpan(maxLineSpan) }) { EmojiSectionHeader(section, index).invoke(this) }
                        items(
                            count = section.emojis.size,
                            key = EmojiItemKey(index, section),
                        ) { i -> EmojiItemCell(section, onPick).invoke(this, i) }
                    }
                }
                InlinePanelTab.Gif -> GifTab(viewModel)
                InlinePanelTab.Stickers -> StickerTab(viewModel, CustomEmojiPickHandler(onCustomEmojiSelected))
            }
        }
    }
}

internal fun setInlinePanelTab(tab: MutableState<InlinePanelTab>, value: InlinePanelTab) {
    tab.value = value
}

internal fun gifPickerItems(items: MutableState<List<GifPickerItemInfo>>) = items.value

/** Trending GIFs, or those matching the search, sent to the chat on a tap. */
@Composable
private fun GifTab(viewModel: EmojiPanelViewModel) {
    val chat: ChatViewModel = hiltViewModel()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val query = remember { mutableStateOf("") }
    val gifs = remember { mutableStateOf(emptyList<GifPickerItemInfo>()) }
    // Keyed on the query, so each edit cancels the pending run. Typing "cat" quickly searches only
    // "cat", 400 ms after the last key, while clearing the field loads trending at once.
    LaunchedEffect(query.value) {
        val q = query.value.trim()
        if (q.isNotEmpty()) delay(400)
        gifs.value = if (q.isEmpty()) viewModel.gifsTrending() else viewModel.gifsSearch(q)
    }
    val send: (GifPickerItemInfo) -> Unit = { gif ->
        scope.launch {
            // The download runs on the IO dispatcher. The file is named by GIF id, so picking the
            // same GIF again rewrites the same cache file. Any failure yields null, so nothing is
            // sent.
            val file = withContext(Dispatchers.IO) {
                runCatching {
                    File(File(context.cacheDir, "gifs").apply { mkdirs() }, "giphy_${gif.id}.mp4").also { out ->
                        URL(gif.mp4Url).openStream().use { input -> out.outputStream().use { input.copyTo(it) } }
                    }
                }.getOrNull()
            }
            if (file != null) chat.sendGifMessage(file.path, gif.width, gif.height, 0, null)
        }
    }
    Column(Modifier.padding(horizontal = 8.dp)) {
        OutlinedTextField(
            query.value, { query.value = it }, Modifier.fillMaxWidth(),
            placeholder = { Text(stringResource(R.string.search)) }, singleLine = true,
        )
        LazyVerticalGrid(GridCells.Fixed(3), horizontalArrangement = Arrangement.spacedBy(4.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            items(gifs.value.size, key = GifTabItemKey(gifs)) { i -> GifTabItemContent(gifs, send)(this, i) }
        }
    }
}

/** The installed sticker packs in a row, the chosen pack's stickers below. */
@Composable
private fun StickerTab(viewModel: EmojiPanelViewModel, onPickSticker: (StickerPackInfo, String) -> Unit) {
    val packs = remember { mutableStateOf(emptyList<StickerPackInfo>()) }
    val activePackId = remember { mutableStateOf<Long?>(null) }
    // Runs once each time the tab enters composition. The first pack becomes active, and with no
    // packs the id stays null.
    LaunchedEffect(Unit) {
        packs.value = viewModel.loadInstalledPacks()
        activePackId.value = packs.value.firstOrNull()?.id
    }
    Column(Modifier.padding(horizontal = 8.dp)) {
        LazyRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            items(packs.value.size, key = StickerPackItemKey(StickerPackIdKey, packs.value)) { i -> StickerPackItem(packs.value, activePackId)(this, i) }
        }
        // With no active pack, as when none is installed, only the pack row is shown.
        val pack = packs.value.firstOrNull { it.id == activePackId.value } ?: return@Column
        LazyVerticalGrid(GridCells.Adaptive(52.dp)) {
            items(pack.items.size, key = StickerItemKey(pack)) { i -> StickerGridItem(pack, onPickSticker)(this, i) }
        }
    }
}
