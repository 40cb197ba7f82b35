/*
 * Wraps a string in a composable lambda that draws it as small white padded text; the returned
 * lambda must be invoked from composable code.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

fun FilePreviewFileLabel(label: String) = @Composable {
    Text(
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        text = label,
        color = Color.White,
        fontSize = 12.sp
    )
}
