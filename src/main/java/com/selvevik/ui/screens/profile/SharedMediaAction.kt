/*
 * Binds cid to onSharedMedia so that a no-argument click passes it on.
 */
package com.selvevik.ui.screens.profile

internal class SharedMediaAction(
    private val onSharedMedia: (Long) -> Unit,
    private val cid: Long,
) : () -> Unit {
    override fun invoke() {
        onSharedMedia(cid)
    }
}
