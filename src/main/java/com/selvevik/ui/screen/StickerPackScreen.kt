package com.selvevik.ui.screen

import androidx.compose.runtime.Composable
import com.selvevik.ui.screens.stickers.StickerPackDetailScreen

/** The navigation graph's name for the sticker pack screen. */
@Composable
fun StickerPackScreen(onBack: () -> Unit) = StickerPackDetailScreen(onBack = onBack)
