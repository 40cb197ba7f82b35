package com.selvevik.ui.screens.about
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
@Composable fun AboutScreen(onBack: () -> Unit, onOpenDebug: () -> Unit, onAddChannel: () -> Unit, viewModel: Any) { Text("TMP about") }
