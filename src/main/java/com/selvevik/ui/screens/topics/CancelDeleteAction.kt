/*
 * Function object that dismisses the pending delete confirmation by clearing the shared state.
 */
package com.selvevik.ui.screens.topics

import androidx.compose.runtime.MutableState

/** Stänger bekräftelsen utan att radera: confirmDelete=null. */
internal class CancelDeleteAction(
    private val confirmDelete: MutableState<TopicListItem?>
) : () -> Unit {
    override fun invoke() {
        confirmDelete.value = null
    }
}
