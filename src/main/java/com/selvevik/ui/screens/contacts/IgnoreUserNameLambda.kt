package com.selvevik.ui.screens.contacts

/**
 * No-op (user id, name) callback.
 */
private object IgnoreUserNameLambda : (Long, String) -> Unit {
    /**
     * Used where a (user id, name) callback is required but the screen has nothing to do with it.
     */
    override fun invoke(userId: Long, name: String) {}
}
