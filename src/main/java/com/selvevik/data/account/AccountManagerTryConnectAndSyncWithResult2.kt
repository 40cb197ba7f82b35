/*
 * Asks the session's API to start listening, without checking any result.
 */
package com.selvevik.data.account

private fun startListeningOnce(session: AccountSession) {
    session.api.startListening()
}
