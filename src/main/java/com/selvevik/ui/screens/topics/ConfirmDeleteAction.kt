/*
 * Function object for a confirmed delete: it deletes the captured topic by id, then dismisses the
 * confirmation.
 */
package com.selvevik.ui.screens.topics

import androidx.compose.runtime.MutableState

/** Raderar topic och stänger bekräftelsen: deleteTopic + confirmDelete=null. */
internal class ConfirmDeleteAction(
    private val viewModel: TopicsListViewModel,
    private val topic: TopicListItem,
    private val confirmDelete: MutableState<TopicListItem?>
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteTopic(topic.id)
        // Cleared only after deleteTopic returns.
        confirmDelete.value = null
    }
}
