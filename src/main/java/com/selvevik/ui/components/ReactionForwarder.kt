package com.selvevik.ui.components

import uniffi.messenger.StoryInfo

/** Forward a reaction, tagged with the story's id. */
private class ReactionForwarder(
    private val onReact: (Long, String, String) -> Unit,
    private val story: StoryInfo,
) : (String, String) -> Unit {
    /**
     * Adds the story id as the first argument so the shared handler knows which story was reacted
     * to.
     */
    override fun invoke(eid: String, etype: String) {
        onReact(story.id, eid, etype)
    }
}
