/*
 * Five status values, from LOADING through ERROR, held in one enum.
 */
package com.selvevik.ui.screens.about

enum class VersionStatus { LOADING, UP_TO_DATE, UPDATE_AVAILABLE, APP_IS_NEWER, ERROR }
