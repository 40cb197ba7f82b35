/*
 * Returns a user's id for use as the stable key of that user's list item.
 */
package com.selvevik.ui.screens.server

private object UserIdKey : kotlin.jvm.functions.Function1<uniffi.messenger.AdminUserInfo, kotlin.Any> {
    override fun invoke(it: uniffi.messenger.AdminUserInfo): kotlin.Any {
        return it.id
    }
}
