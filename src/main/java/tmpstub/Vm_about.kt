package com.selvevik.ui.screens.about

class AboutViewModel(p0: com.selvevik.data.account.AccountManager, p1: com.selvevik.data.prefs.UserPreferences, p2: android.content.Context) : androidx.lifecycle.ViewModel()
