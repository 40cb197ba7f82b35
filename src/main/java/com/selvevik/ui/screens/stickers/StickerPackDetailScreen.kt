/*
 * Shows one sticker pack, driven by two state flows on the view model, pack and busy, which are
 * collected as Compose state so each new value recomposes the screen. While pack is null a
 * centered spinner fills the content area. Once it is set, a header, a scrolling grid of emoji
 * cells and an install/remove button replace it. The button calls toggleInstall, is disabled while
 * busy is true, and takes both its colors and its label from the pack's installed flag.
 */
package com.selvevik.ui.screens.stickers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.R
import uniffi.messenger.StickerPackInfo

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StickerPackDetailScreen(
    onBack: () -> Unit,
    viewModel: StickerPackDetailViewModel = hiltViewModel(),
) {
    val pack by viewModel.pack.collectAsState()
    val busy by viewModel.busy.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { StickerPackTitle(pack) },
                navigationIcon = { StickerPackBackIcon(onBack) },
            )
        },
    ) { padding ->
        val modifier = Modifier
            .fillMaxSize()
            .padding(padding)
        // Copies the delegated value into a local val so the null check below smart-casts; a
        // property read through a by delegate cannot be smart-cast.
        val info = pack
        if (info == null) {
            Box(modifier, contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            Column(modifier) {
                Column(Modifier.padding(16.dp)) {
                    Text(info.title, fontWeight = FontWeight.SemiBold, fontSize = 17.sp)
                    // With shortName "cats" and 3 items this reads "@cats · 3 " followed by
                    // whatever pluralStickers returns for 3.
                    Text(
                        "@${info.shortName} · ${info.itemCount} ${pluralStickers(info.itemCount)}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                    )
                }
                // Adaptive(72.dp) fits as many columns of at least 72dp as the width allows: on a
                // 360dp screen, 328dp remain after padding, and (328 + 8) / (72 + 8) gives 4
                // columns. weight(1f) gives the grid only the height left over by the header,
                // spacer and button, so the button stays at the bottom while the grid scrolls.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(72.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    StickerPackItems(info)
                }
                Spacer(Modifier.height(8.dp))
                Button(
                    onClick = { onStickerPackButtonClick(viewModel) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    enabled = !busy,
                    colors = if (info.installed) {
                        // An installed pack gets the outlined color set with the error color for
                        // content, so the remove action looks different from install.
                        ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error)
                    } else {
                        ButtonDefaults.buttonColors()
                    },
                ) { StickerPackButtonLabel(info) }
            }
        }
    }
}

@Composable
private fun StickerPackTitle(pack: StickerPackInfo?) {
    // While the pack is still loading the app bar shows an empty title rather than a placeholder.
    Text(pack?.title.orEmpty(), maxLines = 1)
}

@Composable
private fun StickerPackBackIcon(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.action_back))
    }
}

/** One cell per sticker, showing its emoji. */
private fun LazyGridScope.StickerPackItems(info: StickerPackInfo) {
    // Keying by id keeps each cell's state tied to its sticker when the list changes; lazy layouts
    // reject duplicate keys, so ids must be unique within a pack. A sticker without altEmoji shows
    // an empty tile.
    items(info.items, key = { it.id }) { item ->
        Box(
            Modifier.aspectRatio(1f).background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center,
        ) { Text(item.altEmoji ?: "", fontSize = 28.sp) }
    }
}

/**
 * This is the only path from the screen into toggleInstall; whether the click installs or removes
 * is decided there, not here.
 */
private fun onStickerPackButtonClick(viewModel: StickerPackDetailViewModel) = viewModel.toggleInstall()

@Composable
private fun StickerPackButtonLabel(info: StickerPackInfo) {
    // Reads the same installed flag as the button colors, so the label and the colors always
    // match.
    Text(stringResource(if (info.installed) R.string.stickers_remove else R.string.stickers_install))
}
