/*
 * Models the sign-in flow as a closed set of states: two are stateless singletons and three carry
 * data, so a `when` over AuthState can cover every case.
 */
package com.selvevik.ui.screens.auth

import uniffi.messenger.AlternativeChannel

sealed class AuthState {
    object Idle : AuthState()
    object Loading : AuthState()
    /**
     * CodeSubmitHandler reads phone and hash back from this state; isVerifying starts false unless
     * set.
     */
    data class CodeSent(
        val phone: String,
        val hash: String,
        val timeoutSec: Long,
        val channel: String,          // delivery channel
        val instance: String,
        val codeLength: Int,
        val alternatives: List<AlternativeChannel>,
        val isVerifying: Boolean = false,
    ) : AuthState()
    data class Authenticated(val isNew: Boolean) : AuthState()
    data class Error(val message: String) : AuthState()
}
