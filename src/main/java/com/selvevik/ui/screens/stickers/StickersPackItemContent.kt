package com.selvevik.ui.screens.stickers

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import uniffi.messenger.StickerPackInfo

/**
 * One pack row followed by an inset divider.
 */
internal fun stickersPackItemContent(
    items: List<StickerPackInfo>,
    onOpenPack: (packId: Long, shortName: String) -> Unit,
    viewModel: StickersViewModel,
): @Composable LazyItemScope.(index: Int) -> Unit = { i ->
    val info = items[i]
    PackRow(
        pack = info,
        onOpen = StickersOpenPackAction(onOpenPack, info),
        onToggleInstall = StickersInstallToggleAction(info, viewModel),
    )
    HorizontalDivider(
        modifier = Modifier.padding(start = 72.dp),
    )
}
