/*
 * Holds the logging tag and the reconnect wait bounds, in milliseconds, for the account code.
 */
package com.selvevik.data.account

private const val TAG = "AccountManager"

private const val RECONNECT_DELAY_MS = 2_000L

private const val MAX_RECONNECT_DELAY_MS = 15_000L
