package com.selvevik.ui.screens.mesh
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
@Composable fun MeshTetherScreen(onBack: () -> Unit) { Text("TMP mesh") }
