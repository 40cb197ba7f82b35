/*
 * Hilt module, installed in the singleton component, that builds one shared instance each of the
 * user preferences, notification helper, account manager and WorkManager from the application
 * context. The account manager's provider also takes ChatLocalPrefs and NetworkMonitor, which this
 * module does not build, so Hilt must get them from other bindings.
 */
package com.selvevik.di

import android.content.Context
import androidx.work.WorkManager
import com.selvevik.data.account.AccountManager
import com.selvevik.data.network.NetworkMonitor
import com.selvevik.data.prefs.ChatLocalPrefs
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.notification.NotificationHelper
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun provideUserPreferences(@ApplicationContext ctx: Context) = UserPreferences(ctx)

    @Provides
    @Singleton
    fun provideNotificationHelper(@ApplicationContext ctx: Context) = NotificationHelper(ctx)

    @Provides
    @Singleton
    fun provideAccountManager(
        prefs: UserPreferences,
        chatLocalPrefs: ChatLocalPrefs,
        notificationHelper: NotificationHelper,
        networkMonitor: NetworkMonitor,
        @ApplicationContext ctx: Context
    ) = AccountManager(prefs, chatLocalPrefs, notificationHelper, networkMonitor, ctx)

    /**
     * Hands out the process-wide WorkManager so callers inject it instead of calling getInstance
     * themselves.
     */
    @Provides
    @Singleton
    fun provideWorkManager(@ApplicationContext ctx: Context) = WorkManager.getInstance(ctx)
}
