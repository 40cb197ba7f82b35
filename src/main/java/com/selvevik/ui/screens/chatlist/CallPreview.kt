/*
 * Carries the text and tinted icon that preview a call, plus whether the call was missed.
 */
package com.selvevik.ui.screens.chatlist

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class CallPreview(
    val label: String,
    val icon: ImageVector,
    val tint: Color,
    val isMissed: Boolean,
)
