/*
 * Wraps a no-argument tap callback as an Offset handler and discards the position.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.ui.geometry.Offset

internal class ZoomTapHandler(private val onTap: () -> Unit) : (Offset) -> Unit {
    override fun invoke(position: Offset) = onTap()
}
