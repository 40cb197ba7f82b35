/*
 * Function object that receives the create result, closes the create form, and opens the new topic
 * when an id arrives.
 */
package com.selvevik.ui.screens.topics

import androidx.compose.runtime.MutableState

/** Handler för ny topic: showCreate=false + onOpenTopic(id, title). */
internal class CreateTopicResultHandler(
    private val onOpenTopic: (Long, String) -> Unit,
    private val title: String,
    private val showCreate: MutableState<Boolean>
) : (Long?) -> Unit {
    override fun invoke(id: Long?) {
        // Closes the form first, even when creation yields no id.
        showCreate.value = false
        // A null id skips navigation, and the title passed on is the one captured at construction.
        if (id != null) {
            onOpenTopic(id, title)
        }
    }
}
