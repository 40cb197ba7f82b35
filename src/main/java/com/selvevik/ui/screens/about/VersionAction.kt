/*
 * Four actions that a server version row can carry in its action field.
 */
package com.selvevik.ui.screens.about

enum class VersionAction { INSTALLED, UPGRADE, DOWNGRADE, UNAVAILABLE }
