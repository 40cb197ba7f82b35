/*
 * Holds a composable lambda that draws the bold "Debug" title text.
 */
package com.selvevik.ui.screens.debug

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val DebugTitle: @Composable () -> Unit = {
    Text("Debug", fontWeight = FontWeight.Bold)
}
