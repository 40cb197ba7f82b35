package com.selvevik.ui.screens.chat

import androidx.compose.ui.layout.Placeable
import com.selvevik.ui.components.AlbumLayout

// Places the child at its cell's fractional offset within the parent size.
internal class FractionalCellOffset(
    private val placeable: Placeable,
    private val parentW: Int,
    private val cell: AlbumLayout.Cell,
    private val parentH: Int,
) : (Placeable.PlacementScope) -> Unit {
    /**
     * Cell left and top are fractions of the parent size: with parentW 300 and left 0.5, x is 150.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        with(scope) {
            // toInt truncates toward zero, so fractional pixels are dropped rather than rounded.
            placeable.place(
                (parentW * cell.left).toInt(),
                (parentH * cell.top).toInt(),
            )
        }
    }
}
