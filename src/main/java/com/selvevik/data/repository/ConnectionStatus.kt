package com.selvevik.data.repository

/**
 * Connection status for the UI.
 *
 * - [Connecting]  — attempting to establish a new connection
 * - [Updating]    — already connected, syncing messages
 * - [WaitingForNetwork] — no network available
 * - [Connected]   — connected and up-to-date
 */
sealed class ConnectionStatus {
    /**
     * Updating differs from Connecting in that a connection already exists; only message sync is
     * pending.
     */
    object Connecting           : ConnectionStatus()
    object Updating             : ConnectionStatus()
    /**
     * Reported when the network is absent, not when a connection attempt fails.
     */
    object WaitingForNetwork    : ConnectionStatus()
    object Connected            : ConnectionStatus()
}
