/*
 * Zero-argument click action that hands its captured GIF item to the pick callback.
 */
package com.selvevik.ui.components

import uniffi.messenger.GifPickerItemInfo

internal class GifPickAction(
    private val onPick: (GifPickerItemInfo) -> Unit,
    private val gif: GifPickerItemInfo,
) : () -> Unit {
    override fun invoke() {
        onPick(gif)
    }
}
