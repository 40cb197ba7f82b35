package com.selvevik.ui.components

import uniffi.messenger.StoryInfo

/** Forward a typed reply, tagged with the story's id. */
private class ReplyForwarder(
    private val onReply: (Long, String) -> Unit,
    private val story: StoryInfo,
) : (String) -> Unit {
    /**
     * Puts the story id before the text so one reply handler can serve every story.
     */
    override fun invoke(text: String) {
        onReply(story.id, text)
    }
}
