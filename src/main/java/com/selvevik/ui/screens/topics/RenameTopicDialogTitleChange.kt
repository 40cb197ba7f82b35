/*
 * Change handler for the rename-topic title field that writes each typed value into the shared
 * titleState.
 */
package com.selvevik.ui.screens.topics

import androidx.compose.runtime.MutableState

internal class RenameTopicDialogTitleChange(
    private val titleState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        setRenameTopicDialogTitle(titleState, value)
    }
}
