/*
 * Confirm handler for the create-topic dialog, which passes the trimmed title to onCreate only
 * when the title is not blank.
 */
package com.selvevik.ui.screens.topics

import androidx.compose.runtime.MutableState

internal class CreateTopicDialogConfirm(
    private val onCreate: (String) -> Unit,
    private val titleState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        if (createTopicDialogTitle(titleState).isNotBlank()) {
            onCreate(createTopicDialogTitle(titleState).trim())
        }
    }
}
