/*
 * Fills the prefs field of a KeepAliveService with UserPreferences, as a Dagger MembersInjector.
 * injectMembers asks the stored provider for a UserPreferences once per call. It then delegates to
 * the static injectPrefs, which does the assignment and can also be called directly.
 */
package com.selvevik.service;

import com.selvevik.data.prefs.UserPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KeepAliveService_MembersInjector implements MembersInjector<KeepAliveService> {
  private final Provider<UserPreferences> prefsProvider;

  public KeepAliveService_MembersInjector(Provider<UserPreferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<KeepAliveService> create(Provider<UserPreferences> prefsProvider) {
    return new KeepAliveService_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(KeepAliveService instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPrefs(KeepAliveService instance, UserPreferences prefs) {
    // This plain field write from another class needs prefs to stay non-private in
    // KeepAliveService.
    instance.prefs = prefs;
  }
}
