/*
 * Passes the repository's admin flag for the current user, unchanged, to the main screen as a
 * flow.
 */
package com.selvevik.ui.screens.main

import androidx.lifecycle.ViewModel
import com.selvevik.data.repository.MessengerRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

@HiltViewModel
class MainAdminFlagViewModel @Inject constructor(
    repository: MessengerRepository,
) : ViewModel() {
    val isAdmin: Flow<Boolean> = repository.isCurrentUserAdmin
}
