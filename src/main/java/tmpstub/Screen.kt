package com.selvevik.ui.screen
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
@Composable fun StickerPackScreen(onBack: () -> Unit) { Text("TMP pack") }
