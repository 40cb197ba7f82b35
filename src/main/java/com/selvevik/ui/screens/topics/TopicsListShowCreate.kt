/*
 * Click handler that sets the shared showCreate flag to true through setTopicsListShowCreate.
 */
package com.selvevik.ui.screens.topics

import androidx.compose.runtime.MutableState

internal class TopicsListShowCreate(
    private val showCreate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setTopicsListShowCreate(showCreate, true)
    }
}
