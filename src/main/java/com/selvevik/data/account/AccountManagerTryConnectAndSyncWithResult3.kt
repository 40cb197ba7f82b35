/*
 * Calls flushPending on the session's API and discards its result.
 */
package com.selvevik.data.account

private fun flushPendingOnce(session: AccountSession) {
    session.api.flushPending()
}
