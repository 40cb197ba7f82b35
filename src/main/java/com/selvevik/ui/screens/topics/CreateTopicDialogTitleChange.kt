/*
 * Change handler for the create-topic title field that writes each new value into the shared
 * titleState.
 */
package com.selvevik.ui.screens.topics

import androidx.compose.runtime.MutableState

internal class CreateTopicDialogTitleChange(
    private val titleState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        setCreateTopicDialogTitle(titleState, value)
    }
}
