package com.selvevik.ui.screens.stickers
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
@Composable fun StickersScreen(onBack: () -> Unit, onCreate: () -> Unit, onPerformAction: ((String) -> Unit)?) { Text("TMP stickers") }
@Composable fun CreatePackScreen(onBack: () -> Unit, onCreated: (String) -> Unit) { Text("TMP create") }
