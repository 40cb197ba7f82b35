package com.selvevik.ui.screens.server

class ServerAdminsViewModel(p0: com.selvevik.data.repository.MessengerRepository) : androidx.lifecycle.ViewModel()
class ServerLogsViewModel(p0: com.selvevik.data.repository.MessengerRepository) : androidx.lifecycle.ViewModel()
class ServerServicesViewModel(p0: com.selvevik.data.repository.MessengerRepository) : androidx.lifecycle.ViewModel()
class ServerStatsViewModel(p0: com.selvevik.data.repository.MessengerRepository) : androidx.lifecycle.ViewModel()
class ServerUsersViewModel(p0: com.selvevik.data.repository.MessengerRepository) : androidx.lifecycle.ViewModel()
