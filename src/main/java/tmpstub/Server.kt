package com.selvevik.ui.screens.server
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
@Composable fun ServerUsersScreen(onBack: () -> Unit) { Text("TMP users") }
@Composable fun ServerAdminsScreen(onBack: () -> Unit) { Text("TMP admins") }
@Composable fun ServerLogsScreen(onBack: () -> Unit) { Text("TMP logs") }
@Composable fun ServerStatsScreen(onBack: () -> Unit) { Text("TMP stats") }
@Composable fun ServerServicesScreen(onBack: () -> Unit, onMeshTether: () -> Unit) { Text("TMP services") }
