/*
 * Running the task hands its session and account info to the manager's session initialization and
 * returns that ConnectResult.
 */
package com.selvevik.data.account

internal class ConnectAccountResultTask(
    private val manager: AccountManager,
    private val session: AccountSession,
    private val info: AccountInfo,
) {
    suspend fun run(): ConnectResult =
        manager.runInitSession(
            session,
            info,
        )
}
