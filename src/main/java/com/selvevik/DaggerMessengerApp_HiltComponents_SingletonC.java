/*
 * Builds and wires the app's dependency graph for Hilt. A root singleton component is created once
 * from an ApplicationContextModule, and a tree of child components hangs from it for the
 * retained-activity, activity, fragment, view, view-model and service scopes. Each child is made
 * through a small builder that demands one Android object and keeps references to every ancestor,
 * so any child can reach the root's providers. App-wide objects are created lazily on first
 * request and memoized, while each request for a view model constructs a new one. Lookups run
 * through SwitchingProvider classes that map an integer id to one construction call, and view
 * models are matched by their fully qualified class names.
 */
package com.selvevik;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.selvevik.data.account.AccountManager;
import com.selvevik.data.audio.ChatAudioPlayer;
import com.selvevik.data.debuglog.DebugLogForwarder;
import com.selvevik.data.file.AttachmentSharer;
import com.selvevik.data.file.MediaSaver;
import com.selvevik.data.mesh.BleMeshTransport;
import com.selvevik.data.mesh.CompositeMeshTransport;
import com.selvevik.data.mesh.DeviceKeystoreImpl;
import com.selvevik.data.mesh.MeshManager;
import com.selvevik.data.mesh.NearbyMeshTransport;
import com.selvevik.data.mesh.NsdMeshTransport;
import com.selvevik.data.network.NetworkMonitor;
import com.selvevik.data.prefs.ChatLocalPrefs;
import com.selvevik.data.prefs.UserPreferences;
import com.selvevik.data.repository.MessengerRepository;
import com.selvevik.data.update.UpdateChecker;
import com.selvevik.data.update.UpdateDownloader;
import com.selvevik.di.AppModule_ProvideAccountManagerFactory;
import com.selvevik.di.AppModule_ProvideNotificationHelperFactory;
import com.selvevik.di.AppModule_ProvideUserPreferencesFactory;
import com.selvevik.notification.CallActionsReceiver;
import com.selvevik.notification.CallActionsReceiver_MembersInjector;
import com.selvevik.notification.MessengerFCMService;
import com.selvevik.notification.MessengerFCMService_MembersInjector;
import com.selvevik.notification.NotificationHelper;
import com.selvevik.service.AudioPlaybackService;
import com.selvevik.service.AudioPlaybackService_MembersInjector;
import com.selvevik.service.KeepAliveService;
import com.selvevik.service.KeepAliveService_MembersInjector;
import com.selvevik.service.UpdateDownloadService;
import com.selvevik.service.UpdateDownloadService_MembersInjector;
import com.selvevik.ui.components.AudioMiniPlayerViewModel;
import com.selvevik.ui.components.AudioMiniPlayerViewModel_HiltModules;
import com.selvevik.ui.components.EmojiPanelViewModel;
import com.selvevik.ui.components.EmojiPanelViewModel_HiltModules;
import com.selvevik.ui.components.ShareTargetViewModel;
import com.selvevik.ui.components.ShareTargetViewModel_HiltModules;
import com.selvevik.ui.navigation.AppNavigationViewModel;
import com.selvevik.ui.navigation.AppNavigationViewModel_HiltModules;
import com.selvevik.ui.screens.about.AboutViewModel;
import com.selvevik.ui.screens.about.AboutViewModel_HiltModules;
import com.selvevik.ui.screens.auth.AuthViewModel;
import com.selvevik.ui.screens.auth.AuthViewModel_HiltModules;
import com.selvevik.ui.screens.chat.AddMembersViewModel;
import com.selvevik.ui.screens.chat.AddMembersViewModel_HiltModules;
import com.selvevik.ui.screens.chat.ChatViewModel;
import com.selvevik.ui.screens.chat.ChatViewModel_HiltModules;
import com.selvevik.ui.screens.chat.GroupInfoViewModel;
import com.selvevik.ui.screens.chat.GroupInfoViewModel_HiltModules;
import com.selvevik.ui.screens.chat.MediaGalleryViewModel;
import com.selvevik.ui.screens.chat.MediaGalleryViewModel_HiltModules;
import com.selvevik.ui.screens.chatlist.AccountSwitcherViewModel;
import com.selvevik.ui.screens.chatlist.AccountSwitcherViewModel_HiltModules;
import com.selvevik.ui.screens.chatlist.ChatListViewModel;
import com.selvevik.ui.screens.chatlist.ChatListViewModel_HiltModules;
import com.selvevik.ui.screens.contacts.ContactsViewModel;
import com.selvevik.ui.screens.contacts.ContactsViewModel_HiltModules;
import com.selvevik.ui.screens.invite.JoinByInviteViewModel;
import com.selvevik.ui.screens.invite.JoinByInviteViewModel_HiltModules;
import com.selvevik.ui.screens.logs.LogsViewModel;
import com.selvevik.ui.screens.logs.LogsViewModel_HiltModules;
import com.selvevik.ui.screens.main.MainAdminFlagViewModel;
import com.selvevik.ui.screens.main.MainAdminFlagViewModel_HiltModules;
import com.selvevik.ui.screens.mesh.MeshTetherViewModel;
import com.selvevik.ui.screens.mesh.MeshTetherViewModel_HiltModules;
import com.selvevik.ui.screens.newchat.NewChatViewModel;
import com.selvevik.ui.screens.newchat.NewChatViewModel_HiltModules;
import com.selvevik.ui.screens.profile.EditProfileViewModel;
import com.selvevik.ui.screens.profile.EditProfileViewModel_HiltModules;
import com.selvevik.ui.screens.profile.PeerProfileViewModel;
import com.selvevik.ui.screens.profile.PeerProfileViewModel_HiltModules;
import com.selvevik.ui.screens.profile.ProfileSetupViewModel;
import com.selvevik.ui.screens.profile.ProfileSetupViewModel_HiltModules;
import com.selvevik.ui.screens.profile.ProfileViewModel;
import com.selvevik.ui.screens.profile.ProfileViewModel_HiltModules;
import com.selvevik.ui.screens.server.ServerAdminsViewModel;
import com.selvevik.ui.screens.server.ServerAdminsViewModel_HiltModules;
import com.selvevik.ui.screens.server.ServerLogsViewModel;
import com.selvevik.ui.screens.server.ServerLogsViewModel_HiltModules;
import com.selvevik.ui.screens.server.ServerServicesViewModel;
import com.selvevik.ui.screens.server.ServerServicesViewModel_HiltModules;
import com.selvevik.ui.screens.server.ServerStatsViewModel;
import com.selvevik.ui.screens.server.ServerStatsViewModel_HiltModules;
import com.selvevik.ui.screens.server.ServerUsersViewModel;
import com.selvevik.ui.screens.server.ServerUsersViewModel_HiltModules;
import com.selvevik.ui.screens.sessions.ActiveSessionsViewModel;
import com.selvevik.ui.screens.sessions.ActiveSessionsViewModel_HiltModules;
import com.selvevik.ui.screens.settings.SettingsViewModel;
import com.selvevik.ui.screens.settings.SettingsViewModel_HiltModules;
import com.selvevik.ui.screens.stickers.CreatePackViewModel;
import com.selvevik.ui.screens.stickers.CreatePackViewModel_HiltModules;
import com.selvevik.ui.screens.stickers.StickerPackDetailViewModel;
import com.selvevik.ui.screens.stickers.StickerPackDetailViewModel_HiltModules;
import com.selvevik.ui.screens.stickers.StickersViewModel;
import com.selvevik.ui.screens.stickers.StickersViewModel_HiltModules;
import com.selvevik.ui.screens.topics.TopicsListViewModel;
import com.selvevik.ui.screens.topics.TopicsListViewModel_HiltModules;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

/**
 * Holds only nested classes and a static entry point. The private constructor means builder() is
 * the only way in, and its build() returns the root SingletonC implementation.
 */
public final class DaggerMessengerApp_HiltComponents_SingletonC {
  private DaggerMessengerApp_HiltComponents_SingletonC() {
  }

  /**
   * Returns a new, empty Builder on each call. Nothing is shared between builders, so building
   * twice yields two independent graphs, each with its own singletons.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one module the root component requires. The setter may be called more than once,
   * and the last non-null value wins.
   */
  public static final class Builder {
    /**
     * Stays null until applicationContextModule(...) is called, and build() rejects it while it is
     * still null.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // Preconditions.checkNotNull throws NullPointerException for a null argument, so a null
      // module fails here, at the setter, rather than later at build().
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Produces the root component. Every singleton provider inside it is set up here, but no
     * singleton object is created until something first asks for it.
     */
    public MessengerApp_HiltComponents.SingletonC build() {
      // Throws IllegalStateException naming ApplicationContextModule if the setter was never
      // called. Every Context-dependent binding below reads the Context through this module, so
      // the graph cannot work without it.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Creates the retained-activity component. It needs a SavedStateHandleHolder before build(), and
   * it links the new component to the singleton component passed in by
   * SingletonCImpl.retainedComponentBuilder().
   */
  private static final class ActivityRetainedCBuilder implements MessengerApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // A null holder fails here with NullPointerException. If the setter is never called, the
      // field stays unset and build() fails instead.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public MessengerApp_HiltComponents.ActivityRetainedC build() {
      // Build-time guard: if no holder was set, this throws IllegalStateException and no component
      // is created.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Builder for the per-activity component, reached from
   * ActivityRetainedCImpl.activityComponentBuilder(). It carries both ancestors so the activity
   * component can pass them on to its fragment, view and view-model children.
   */
  private static final class ActivityCBuilder implements MessengerApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Required before build(). It is set through activity(...), which rejects null.
     */
    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public MessengerApp_HiltComponents.ActivityC build() {
      // Fails with IllegalStateException if activity(...) was skipped, so no activity component
      // can exist without its Activity.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builder for a fragment component, created by ActivityCImpl.fragmentComponentBuilder(). It
   * keeps all three ancestors so the fragment component can reach the activity's view-model
   * factory and the singleton providers.
   */
  private static final class FragmentCBuilder implements MessengerApp_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public MessengerApp_HiltComponents.FragmentC build() {
      // A fragment must be supplied first; otherwise build() throws IllegalStateException.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builder for a view attached under a fragment. It adds the fragment component to the chain of
   * ancestors, which is its only difference from ViewCBuilder.
   */
  private static final class ViewWithFragmentCBuilder implements MessengerApp_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public MessengerApp_HiltComponents.ViewWithFragmentC build() {
      // Rejects a build without a view by throwing IllegalStateException.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builder for a view hosted directly by an activity, with no fragment ancestor. It is reached
   * from ActivityCImpl.viewComponentBuilder().
   */
  private static final class ViewCBuilder implements MessengerApp_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public MessengerApp_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Builder for the view-model component. Unlike the other builders it needs two values, a
   * SavedStateHandle and a ViewModelLifecycle. It is tied to the retained-activity component
   * rather than to an ActivityCImpl.
   */
  private static final class ViewModelCBuilder implements MessengerApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Becomes the handle that the SavedStateHandle-taking view models in ViewModelCImpl receive.
     * build() requires it.
     */
    private SavedStateHandle savedStateHandle;

    /**
     * Required by build() and passed on to the ViewModelCImpl constructor.
     */
    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public MessengerApp_HiltComponents.ViewModelC build() {
      // Both checks must pass. A builder with only one of the two values set throws
      // IllegalStateException naming the missing type, and the handle is checked first, so a
      // builder missing both reports the handle.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Builder for the per-service component. Services hang directly off the singleton component,
   * with no activity ancestors.
   */
  private static final class ServiceCBuilder implements MessengerApp_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public MessengerApp_HiltComponents.ServiceC build() {
      // A missing service makes build() throw IllegalStateException.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Component for a view inside a fragment. It declares no methods of its own, so it only stores
   * references to its ancestor components.
   */
  private static final class ViewWithFragmentCImpl extends MessengerApp_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Component for one fragment. It answers two requests: the view-model factory, which it borrows
   * from its activity, and builders for views inside this fragment.
   */
  private static final class FragmentCImpl extends MessengerApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Points at this same object and is used as the fragment ancestor handed to
     * ViewWithFragmentCBuilder.
     */
    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegating to the activity means a fragment's view models use the activity's key map and
      // the same retained-activity component. The fragment and its activity therefore build view
      // models from one set of bindings.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Returns a new builder on each call, and the caller must still supply the View before
      // build().
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Component for a view directly under an activity. It declares no methods, so it only keeps
   * references to its ancestors.
   */
  private static final class ViewCImpl extends MessengerApp_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Component for one activity. It fills MainActivity's fields from the singleton providers,
   * answers view-model key queries, and creates builders for its fragment, view and view-model
   * children.
   */
  private static final class ActivityCImpl extends MessengerApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self-reference used as the activity ancestor when creating FragmentCBuilder and
     * ViewCBuilder.
     */
    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Injection entry point. It ignores the instance the helper returns, because the fields are
     * set on the object in place.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call pairs the key set from getViewModelKeys() with a new ViewModelCBuilder tied to
      // this activity's singleton and retained-activity components. That builder still needs a
      // SavedStateHandle and a ViewModelLifecycle before it can build anything.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Lists every view-model class this activity may create, keyed by fully qualified class name.
     * The Boolean values come from each view model's KeyModule.provide().
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // The expected size of 33 matches the number of put calls. The ImmutableMap builder rejects
      // duplicate keys at build(), so a class name cannot be registered twice. LazyClassKeyMap
      // stores name strings instead of Class objects, so these view-model classes do not have to
      // be loaded just to build the map.
      return LazyClassKeyMap.<Boolean>of(ImmutableMap.<String, Boolean>builderWithExpectedSize(33)
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_about_AboutViewModel, AboutViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_chatlist_AccountSwitcherViewModel, AccountSwitcherViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_sessions_ActiveSessionsViewModel, ActiveSessionsViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_chat_AddMembersViewModel, AddMembersViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_navigation_AppNavigationViewModel, AppNavigationViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_components_AudioMiniPlayerViewModel, AudioMiniPlayerViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_auth_AuthViewModel, AuthViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_chatlist_ChatListViewModel, ChatListViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_chat_ChatViewModel, ChatViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_contacts_ContactsViewModel, ContactsViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_stickers_CreatePackViewModel, CreatePackViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_profile_EditProfileViewModel, EditProfileViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_components_EmojiPanelViewModel, EmojiPanelViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_chat_GroupInfoViewModel, GroupInfoViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_invite_JoinByInviteViewModel, JoinByInviteViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_logs_LogsViewModel, LogsViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_main_MainAdminFlagViewModel, MainAdminFlagViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_chat_MediaGalleryViewModel, MediaGalleryViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_mesh_MeshTetherViewModel, MeshTetherViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_newchat_NewChatViewModel, NewChatViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_profile_PeerProfileViewModel, PeerProfileViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_profile_ProfileSetupViewModel, ProfileSetupViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_profile_ProfileViewModel, ProfileViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_server_ServerAdminsViewModel, ServerAdminsViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_server_ServerLogsViewModel, ServerLogsViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_server_ServerServicesViewModel, ServerServicesViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_server_ServerStatsViewModel, ServerStatsViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_server_ServerUsersViewModel, ServerUsersViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_settings_SettingsViewModel, SettingsViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_components_ShareTargetViewModel, ShareTargetViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_stickers_StickerPackDetailViewModel, StickerPackDetailViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_stickers_StickersViewModel, StickersViewModel_HiltModules.KeyModule.provide())
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_topics_TopicsListViewModel, TopicsListViewModel_HiltModules.KeyModule.provide())
          .build());
    }

    /**
     * Returns a new builder on every call, so two callers never share a half-filled builder.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Children created here carry the singleton, retained-activity and activity components down to
     * the fragment level.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Sets three MainActivity fields in order. Each get() on a memoized singleton provider either
     * returns the existing instance or, on first use, creates it along with anything it depends
     * on. The repository get() reuses the AccountManager from the line before, because both go
     * through the same memoized provider.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      MainActivity_MembersInjector.injectRepository(instance, singletonCImpl.messengerRepositoryProvider.get());
      MainActivity_MembersInjector.injectUserPreferences(instance, singletonCImpl.provideUserPreferencesProvider.get());
      return instance;
    }

    /**
     * Holds the fully qualified names of the 33 view-model classes as string keys. These strings
     * must match the copy in ViewModelCImpl exactly, because the key set and the provider map are
     * looked up by the same classes.
     */
    private static final class LazyClassKeyProvider {
      static String com_selvevik_ui_components_EmojiPanelViewModel = "com.selvevik.ui.components.EmojiPanelViewModel";

      static String com_selvevik_ui_screens_main_MainAdminFlagViewModel = "com.selvevik.ui.screens.main.MainAdminFlagViewModel";

      static String com_selvevik_ui_screens_server_ServerUsersViewModel = "com.selvevik.ui.screens.server.ServerUsersViewModel";

      static String com_selvevik_ui_screens_stickers_StickersViewModel = "com.selvevik.ui.screens.stickers.StickersViewModel";

      static String com_selvevik_ui_screens_about_AboutViewModel = "com.selvevik.ui.screens.about.AboutViewModel";

      static String com_selvevik_ui_screens_server_ServerStatsViewModel = "com.selvevik.ui.screens.server.ServerStatsViewModel";

      static String com_selvevik_ui_screens_auth_AuthViewModel = "com.selvevik.ui.screens.auth.AuthViewModel";

      static String com_selvevik_ui_screens_invite_JoinByInviteViewModel = "com.selvevik.ui.screens.invite.JoinByInviteViewModel";

      static String com_selvevik_ui_screens_profile_EditProfileViewModel = "com.selvevik.ui.screens.profile.EditProfileViewModel";

      static String com_selvevik_ui_components_ShareTargetViewModel = "com.selvevik.ui.components.ShareTargetViewModel";

      static String com_selvevik_ui_screens_mesh_MeshTetherViewModel = "com.selvevik.ui.screens.mesh.MeshTetherViewModel";

      static String com_selvevik_ui_screens_topics_TopicsListViewModel = "com.selvevik.ui.screens.topics.TopicsListViewModel";

      static String com_selvevik_ui_screens_chat_MediaGalleryViewModel = "com.selvevik.ui.screens.chat.MediaGalleryViewModel";

      static String com_selvevik_ui_screens_chat_ChatViewModel = "com.selvevik.ui.screens.chat.ChatViewModel";

      static String com_selvevik_ui_screens_stickers_CreatePackViewModel = "com.selvevik.ui.screens.stickers.CreatePackViewModel";

      static String com_selvevik_ui_screens_contacts_ContactsViewModel = "com.selvevik.ui.screens.contacts.ContactsViewModel";

      static String com_selvevik_ui_screens_chat_AddMembersViewModel = "com.selvevik.ui.screens.chat.AddMembersViewModel";

      static String com_selvevik_ui_screens_chatlist_ChatListViewModel = "com.selvevik.ui.screens.chatlist.ChatListViewModel";

      static String com_selvevik_ui_screens_profile_ProfileSetupViewModel = "com.selvevik.ui.screens.profile.ProfileSetupViewModel";

      static String com_selvevik_ui_screens_settings_SettingsViewModel = "com.selvevik.ui.screens.settings.SettingsViewModel";

      static String com_selvevik_ui_screens_newchat_NewChatViewModel = "com.selvevik.ui.screens.newchat.NewChatViewModel";

      static String com_selvevik_ui_screens_logs_LogsViewModel = "com.selvevik.ui.screens.logs.LogsViewModel";

      static String com_selvevik_ui_components_AudioMiniPlayerViewModel = "com.selvevik.ui.components.AudioMiniPlayerViewModel";

      static String com_selvevik_ui_screens_server_ServerAdminsViewModel = "com.selvevik.ui.screens.server.ServerAdminsViewModel";

      static String com_selvevik_ui_screens_profile_ProfileViewModel = "com.selvevik.ui.screens.profile.ProfileViewModel";

      static String com_selvevik_ui_navigation_AppNavigationViewModel = "com.selvevik.ui.navigation.AppNavigationViewModel";

      static String com_selvevik_ui_screens_sessions_ActiveSessionsViewModel = "com.selvevik.ui.screens.sessions.ActiveSessionsViewModel";

      static String com_selvevik_ui_screens_stickers_StickerPackDetailViewModel = "com.selvevik.ui.screens.stickers.StickerPackDetailViewModel";

      static String com_selvevik_ui_screens_chat_GroupInfoViewModel = "com.selvevik.ui.screens.chat.GroupInfoViewModel";

      static String com_selvevik_ui_screens_chatlist_AccountSwitcherViewModel = "com.selvevik.ui.screens.chatlist.AccountSwitcherViewModel";

      static String com_selvevik_ui_screens_profile_PeerProfileViewModel = "com.selvevik.ui.screens.profile.PeerProfileViewModel";

      static String com_selvevik_ui_screens_server_ServerLogsViewModel = "com.selvevik.ui.screens.server.ServerLogsViewModel";

      static String com_selvevik_ui_screens_server_ServerServicesViewModel = "com.selvevik.ui.screens.server.ServerServicesViewModel";

      AboutViewModel com_selvevik_ui_screens_about_AboutViewModel2;

      AccountSwitcherViewModel com_selvevik_ui_screens_chatlist_AccountSwitcherViewModel2;

      ActiveSessionsViewModel com_selvevik_ui_screens_sessions_ActiveSessionsViewModel2;

      AddMembersViewModel com_selvevik_ui_screens_chat_AddMembersViewModel2;

      AppNavigationViewModel com_selvevik_ui_navigation_AppNavigationViewModel2;

      AudioMiniPlayerViewModel com_selvevik_ui_components_AudioMiniPlayerViewModel2;

      AuthViewModel com_selvevik_ui_screens_auth_AuthViewModel2;

      ChatListViewModel com_selvevik_ui_screens_chatlist_ChatListViewModel2;

      ChatViewModel com_selvevik_ui_screens_chat_ChatViewModel2;

      ContactsViewModel com_selvevik_ui_screens_contacts_ContactsViewModel2;

      CreatePackViewModel com_selvevik_ui_screens_stickers_CreatePackViewModel2;

      EditProfileViewModel com_selvevik_ui_screens_profile_EditProfileViewModel2;

      EmojiPanelViewModel com_selvevik_ui_components_EmojiPanelViewModel2;

      GroupInfoViewModel com_selvevik_ui_screens_chat_GroupInfoViewModel2;

      JoinByInviteViewModel com_selvevik_ui_screens_invite_JoinByInviteViewModel2;

      LogsViewModel com_selvevik_ui_screens_logs_LogsViewModel2;

      MainAdminFlagViewModel com_selvevik_ui_screens_main_MainAdminFlagViewModel2;

      MediaGalleryViewModel com_selvevik_ui_screens_chat_MediaGalleryViewModel2;

      MeshTetherViewModel com_selvevik_ui_screens_mesh_MeshTetherViewModel2;

      NewChatViewModel com_selvevik_ui_screens_newchat_NewChatViewModel2;

      PeerProfileViewModel com_selvevik_ui_screens_profile_PeerProfileViewModel2;

      ProfileSetupViewModel com_selvevik_ui_screens_profile_ProfileSetupViewModel2;

      ProfileViewModel com_selvevik_ui_screens_profile_ProfileViewModel2;

      ServerAdminsViewModel com_selvevik_ui_screens_server_ServerAdminsViewModel2;

      ServerLogsViewModel com_selvevik_ui_screens_server_ServerLogsViewModel2;

      ServerServicesViewModel com_selvevik_ui_screens_server_ServerServicesViewModel2;

      ServerStatsViewModel com_selvevik_ui_screens_server_ServerStatsViewModel2;

      ServerUsersViewModel com_selvevik_ui_screens_server_ServerUsersViewModel2;

      SettingsViewModel com_selvevik_ui_screens_settings_SettingsViewModel2;

      ShareTargetViewModel com_selvevik_ui_components_ShareTargetViewModel2;

      StickerPackDetailViewModel com_selvevik_ui_screens_stickers_StickerPackDetailViewModel2;

      StickersViewModel com_selvevik_ui_screens_stickers_StickersViewModel2;

      TopicsListViewModel com_selvevik_ui_screens_topics_TopicsListViewModel2;
    }
  }

  /**
   * Component that creates view models. Each view-model binding is a plain SwitchingProvider with
   * no memoization, so every get() builds a new view model. The collaborators those view models
   * need come from the singleton component's memoized providers. The SavedStateHandle stored here
   * goes only to the seven view models that take one.
   */
  private static final class ViewModelCImpl extends MessengerApp_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * The handle given to this component's builder. It is shared by every SavedStateHandle-taking
     * view model that this one component creates.
     */
    private final SavedStateHandle savedStateHandle;

    /**
     * Self-reference passed to each SwitchingProvider, so that ids 6, 8, 13, 14, 17, 20 and 30 can
     * call back into the factory methods below.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Each provider field below is set in initialize() and is null before then.
     * getHiltViewModelMap() reads these fields, so it relies on the constructor having finished.
     */
    private Provider<AboutViewModel> aboutViewModelProvider;

    private Provider<AccountSwitcherViewModel> accountSwitcherViewModelProvider;

    private Provider<ActiveSessionsViewModel> activeSessionsViewModelProvider;

    private Provider<AddMembersViewModel> addMembersViewModelProvider;

    private Provider<AppNavigationViewModel> appNavigationViewModelProvider;

    private Provider<AudioMiniPlayerViewModel> audioMiniPlayerViewModelProvider;

    private Provider<AuthViewModel> authViewModelProvider;

    private Provider<ChatListViewModel> chatListViewModelProvider;

    private Provider<ChatViewModel> chatViewModelProvider;

    private Provider<ContactsViewModel> contactsViewModelProvider;

    private Provider<CreatePackViewModel> createPackViewModelProvider;

    private Provider<EditProfileViewModel> editProfileViewModelProvider;

    private Provider<EmojiPanelViewModel> emojiPanelViewModelProvider;

    private Provider<GroupInfoViewModel> groupInfoViewModelProvider;

    private Provider<JoinByInviteViewModel> joinByInviteViewModelProvider;

    private Provider<LogsViewModel> logsViewModelProvider;

    private Provider<MainAdminFlagViewModel> mainAdminFlagViewModelProvider;

    private Provider<MediaGalleryViewModel> mediaGalleryViewModelProvider;

    private Provider<MeshTetherViewModel> meshTetherViewModelProvider;

    private Provider<NewChatViewModel> newChatViewModelProvider;

    private Provider<PeerProfileViewModel> peerProfileViewModelProvider;

    private Provider<ProfileSetupViewModel> profileSetupViewModelProvider;

    private Provider<ProfileViewModel> profileViewModelProvider;

    private Provider<ServerAdminsViewModel> serverAdminsViewModelProvider;

    private Provider<ServerLogsViewModel> serverLogsViewModelProvider;

    private Provider<ServerServicesViewModel> serverServicesViewModelProvider;

    private Provider<ServerStatsViewModel> serverStatsViewModelProvider;

    private Provider<ServerUsersViewModel> serverUsersViewModelProvider;

    private Provider<SettingsViewModel> settingsViewModelProvider;

    private Provider<ShareTargetViewModel> shareTargetViewModelProvider;

    private Provider<StickerPackDetailViewModel> stickerPackDetailViewModelProvider;

    private Provider<StickersViewModel> stickersViewModelProvider;

    private Provider<TopicsListViewModel> topicsListViewModelProvider;

    /**
     * The ViewModelLifecycle is accepted here as a constructor argument. The handle is kept in a
     * field because the factory methods below read it later, when a provider's get() runs.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      // The handle field is assigned before initialize(). The providers only read it later, at
      // get() time, through the factory methods.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Combines three singleton collaborators with this component's handle. A new AuthViewModel is
     * built on each call, while the AccountManager, preferences and network monitor are shared
     * app-wide.
     */
    private AuthViewModel authViewModel() {
      return new AuthViewModel(singletonCImpl.provideAccountManagerProvider.get(), singletonCImpl.provideUserPreferencesProvider.get(), singletonCImpl.networkMonitorProvider.get(), savedStateHandle);
    }

    /**
     * The widest view model here. It takes six singleton collaborators, the application Context
     * from the module, and this component's handle.
     */
    private ChatViewModel chatViewModel() {
      return new ChatViewModel(singletonCImpl.messengerRepositoryProvider.get(), singletonCImpl.chatAudioPlayerProvider.get(), singletonCImpl.mediaSaverProvider.get(), singletonCImpl.attachmentSharerProvider.get(), singletonCImpl.chatLocalPrefsProvider.get(), singletonCImpl.provideUserPreferencesProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), savedStateHandle);
    }

    /**
     * Like the other handle-taking factories below, it reads savedStateHandle from this component.
     * Each view model therefore sees the handle of the component that created it.
     */
    private GroupInfoViewModel groupInfoViewModel() {
      return new GroupInfoViewModel(singletonCImpl.messengerRepositoryProvider.get(), savedStateHandle);
    }

    private JoinByInviteViewModel joinByInviteViewModel() {
      return new JoinByInviteViewModel(singletonCImpl.messengerRepositoryProvider.get(), savedStateHandle);
    }

    private MediaGalleryViewModel mediaGalleryViewModel() {
      return new MediaGalleryViewModel(singletonCImpl.messengerRepositoryProvider.get(), savedStateHandle);
    }

    /**
     * Needs both the repository and the AccountManager in addition to the handle.
     */
    private PeerProfileViewModel peerProfileViewModel() {
      return new PeerProfileViewModel(singletonCImpl.messengerRepositoryProvider.get(), singletonCImpl.provideAccountManagerProvider.get(), savedStateHandle);
    }

    private StickerPackDetailViewModel stickerPackDetailViewModel() {
      return new StickerPackDetailViewModel(singletonCImpl.messengerRepositoryProvider.get(), savedStateHandle);
    }

    /**
     * Assigns ids 0 to 32 in alphabetical order of the view-model class names. Each id must agree
     * with the matching case in SwitchingProvider.get() and with the type parameter inferred from
     * the field. If they disagree, get() returns an object of the wrong class, which fails with
     * ClassCastException where it is used.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.aboutViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.accountSwitcherViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.activeSessionsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.addMembersViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.appNavigationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.audioMiniPlayerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.authViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.chatListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.chatViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.contactsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.createPackViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.editProfileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.emojiPanelViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.groupInfoViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.joinByInviteViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.logsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.mainAdminFlagViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.mediaGalleryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.meshTetherViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.newChatViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.peerProfileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.profileSetupViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.profileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.serverAdminsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.serverLogsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
      this.serverServicesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.serverStatsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.serverUsersViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
      this.shareTargetViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
      this.stickerPackDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
      this.stickersViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
      this.topicsListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 32);
    }

    /**
     * Returns an empty map, so no view model in this graph is created through an assisted factory;
     * all of them go through getHiltViewModelMap().
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.<Class<?>, Object>of();
    }

    /**
     * Maps each view-model class name to its provider. The raw Provider casts bridge field types
     * like Provider<ChatViewModel> to the map's value type, Provider<ViewModel>. These casts are
     * unchecked and rely on every listed class actually being a ViewModel.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Keys come from this class's LazyClassKeyProvider and must cover exactly the classes in
      // ActivityCImpl.getViewModelKeys(). Adding a view model means adding a provider field, an id
      // in initialize(), a case in SwitchingProvider.get(), an entry in both maps and a key string
      // in both key holders, and raising both expected sizes.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(33)
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_about_AboutViewModel, ((Provider) aboutViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_chatlist_AccountSwitcherViewModel, ((Provider) accountSwitcherViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_sessions_ActiveSessionsViewModel, ((Provider) activeSessionsViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_chat_AddMembersViewModel, ((Provider) addMembersViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_navigation_AppNavigationViewModel, ((Provider) appNavigationViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_components_AudioMiniPlayerViewModel, ((Provider) audioMiniPlayerViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_auth_AuthViewModel, ((Provider) authViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_chatlist_ChatListViewModel, ((Provider) chatListViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_chat_ChatViewModel, ((Provider) chatViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_contacts_ContactsViewModel, ((Provider) contactsViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_stickers_CreatePackViewModel, ((Provider) createPackViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_profile_EditProfileViewModel, ((Provider) editProfileViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_components_EmojiPanelViewModel, ((Provider) emojiPanelViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_chat_GroupInfoViewModel, ((Provider) groupInfoViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_invite_JoinByInviteViewModel, ((Provider) joinByInviteViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_logs_LogsViewModel, ((Provider) logsViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_main_MainAdminFlagViewModel, ((Provider) mainAdminFlagViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_chat_MediaGalleryViewModel, ((Provider) mediaGalleryViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_mesh_MeshTetherViewModel, ((Provider) meshTetherViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_newchat_NewChatViewModel, ((Provider) newChatViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_profile_PeerProfileViewModel, ((Provider) peerProfileViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_profile_ProfileSetupViewModel, ((Provider) profileSetupViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_profile_ProfileViewModel, ((Provider) profileViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_server_ServerAdminsViewModel, ((Provider) serverAdminsViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_server_ServerLogsViewModel, ((Provider) serverLogsViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_server_ServerServicesViewModel, ((Provider) serverServicesViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_server_ServerStatsViewModel, ((Provider) serverStatsViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_server_ServerUsersViewModel, ((Provider) serverUsersViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_settings_SettingsViewModel, ((Provider) settingsViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_components_ShareTargetViewModel, ((Provider) shareTargetViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_stickers_StickerPackDetailViewModel, ((Provider) stickerPackDetailViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_stickers_StickersViewModel, ((Provider) stickersViewModelProvider))
          .put(LazyClassKeyProvider.com_selvevik_ui_screens_topics_TopicsListViewModel, ((Provider) topicsListViewModelProvider))
          .build());
    }

    /**
     * Second copy of the class-name keys, used by getHiltViewModelMap(). It must stay identical to
     * the copy in ActivityCImpl.
     */
    private static final class LazyClassKeyProvider {
      static String com_selvevik_ui_components_EmojiPanelViewModel = "com.selvevik.ui.components.EmojiPanelViewModel";

      static String com_selvevik_ui_screens_main_MainAdminFlagViewModel = "com.selvevik.ui.screens.main.MainAdminFlagViewModel";

      static String com_selvevik_ui_screens_server_ServerUsersViewModel = "com.selvevik.ui.screens.server.ServerUsersViewModel";

      static String com_selvevik_ui_screens_stickers_StickersViewModel = "com.selvevik.ui.screens.stickers.StickersViewModel";

      static String com_selvevik_ui_screens_about_AboutViewModel = "com.selvevik.ui.screens.about.AboutViewModel";

      static String com_selvevik_ui_screens_server_ServerStatsViewModel = "com.selvevik.ui.screens.server.ServerStatsViewModel";

      static String com_selvevik_ui_screens_auth_AuthViewModel = "com.selvevik.ui.screens.auth.AuthViewModel";

      static String com_selvevik_ui_screens_invite_JoinByInviteViewModel = "com.selvevik.ui.screens.invite.JoinByInviteViewModel";

      static String com_selvevik_ui_screens_profile_EditProfileViewModel = "com.selvevik.ui.screens.profile.EditProfileViewModel";

      static String com_selvevik_ui_components_ShareTargetViewModel = "com.selvevik.ui.components.ShareTargetViewModel";

      static String com_selvevik_ui_screens_mesh_MeshTetherViewModel = "com.selvevik.ui.screens.mesh.MeshTetherViewModel";

      static String com_selvevik_ui_screens_topics_TopicsListViewModel = "com.selvevik.ui.screens.topics.TopicsListViewModel";

      static String com_selvevik_ui_screens_chat_MediaGalleryViewModel = "com.selvevik.ui.screens.chat.MediaGalleryViewModel";

      static String com_selvevik_ui_screens_chat_ChatViewModel = "com.selvevik.ui.screens.chat.ChatViewModel";

      static String com_selvevik_ui_screens_stickers_CreatePackViewModel = "com.selvevik.ui.screens.stickers.CreatePackViewModel";

      static String com_selvevik_ui_screens_contacts_ContactsViewModel = "com.selvevik.ui.screens.contacts.ContactsViewModel";

      static String com_selvevik_ui_screens_chat_AddMembersViewModel = "com.selvevik.ui.screens.chat.AddMembersViewModel";

      static String com_selvevik_ui_screens_chatlist_ChatListViewModel = "com.selvevik.ui.screens.chatlist.ChatListViewModel";

      static String com_selvevik_ui_screens_profile_ProfileSetupViewModel = "com.selvevik.ui.screens.profile.ProfileSetupViewModel";

      static String com_selvevik_ui_screens_settings_SettingsViewModel = "com.selvevik.ui.screens.settings.SettingsViewModel";

      static String com_selvevik_ui_screens_newchat_NewChatViewModel = "com.selvevik.ui.screens.newchat.NewChatViewModel";

      static String com_selvevik_ui_screens_logs_LogsViewModel = "com.selvevik.ui.screens.logs.LogsViewModel";

      static String com_selvevik_ui_components_AudioMiniPlayerViewModel = "com.selvevik.ui.components.AudioMiniPlayerViewModel";

      static String com_selvevik_ui_screens_server_ServerAdminsViewModel = "com.selvevik.ui.screens.server.ServerAdminsViewModel";

      static String com_selvevik_ui_screens_profile_ProfileViewModel = "com.selvevik.ui.screens.profile.ProfileViewModel";

      static String com_selvevik_ui_navigation_AppNavigationViewModel = "com.selvevik.ui.navigation.AppNavigationViewModel";

      static String com_selvevik_ui_screens_sessions_ActiveSessionsViewModel = "com.selvevik.ui.screens.sessions.ActiveSessionsViewModel";

      static String com_selvevik_ui_screens_stickers_StickerPackDetailViewModel = "com.selvevik.ui.screens.stickers.StickerPackDetailViewModel";

      static String com_selvevik_ui_screens_chat_GroupInfoViewModel = "com.selvevik.ui.screens.chat.GroupInfoViewModel";

      static String com_selvevik_ui_screens_chatlist_AccountSwitcherViewModel = "com.selvevik.ui.screens.chatlist.AccountSwitcherViewModel";

      static String com_selvevik_ui_screens_profile_PeerProfileViewModel = "com.selvevik.ui.screens.profile.PeerProfileViewModel";

      static String com_selvevik_ui_screens_server_ServerLogsViewModel = "com.selvevik.ui.screens.server.ServerLogsViewModel";

      static String com_selvevik_ui_screens_server_ServerServicesViewModel = "com.selvevik.ui.screens.server.ServerServicesViewModel";

      AboutViewModel com_selvevik_ui_screens_about_AboutViewModel2;

      AccountSwitcherViewModel com_selvevik_ui_screens_chatlist_AccountSwitcherViewModel2;

      ActiveSessionsViewModel com_selvevik_ui_screens_sessions_ActiveSessionsViewModel2;

      AddMembersViewModel com_selvevik_ui_screens_chat_AddMembersViewModel2;

      AppNavigationViewModel com_selvevik_ui_navigation_AppNavigationViewModel2;

      AudioMiniPlayerViewModel com_selvevik_ui_components_AudioMiniPlayerViewModel2;

      AuthViewModel com_selvevik_ui_screens_auth_AuthViewModel2;

      ChatListViewModel com_selvevik_ui_screens_chatlist_ChatListViewModel2;

      ChatViewModel com_selvevik_ui_screens_chat_ChatViewModel2;

      ContactsViewModel com_selvevik_ui_screens_contacts_ContactsViewModel2;

      CreatePackViewModel com_selvevik_ui_screens_stickers_CreatePackViewModel2;

      EditProfileViewModel com_selvevik_ui_screens_profile_EditProfileViewModel2;

      EmojiPanelViewModel com_selvevik_ui_components_EmojiPanelViewModel2;

      GroupInfoViewModel com_selvevik_ui_screens_chat_GroupInfoViewModel2;

      JoinByInviteViewModel com_selvevik_ui_screens_invite_JoinByInviteViewModel2;

      LogsViewModel com_selvevik_ui_screens_logs_LogsViewModel2;

      MainAdminFlagViewModel com_selvevik_ui_screens_main_MainAdminFlagViewModel2;

      MediaGalleryViewModel com_selvevik_ui_screens_chat_MediaGalleryViewModel2;

      MeshTetherViewModel com_selvevik_ui_screens_mesh_MeshTetherViewModel2;

      NewChatViewModel com_selvevik_ui_screens_newchat_NewChatViewModel2;

      PeerProfileViewModel com_selvevik_ui_screens_profile_PeerProfileViewModel2;

      ProfileSetupViewModel com_selvevik_ui_screens_profile_ProfileSetupViewModel2;

      ProfileViewModel com_selvevik_ui_screens_profile_ProfileViewModel2;

      ServerAdminsViewModel com_selvevik_ui_screens_server_ServerAdminsViewModel2;

      ServerLogsViewModel com_selvevik_ui_screens_server_ServerLogsViewModel2;

      ServerServicesViewModel com_selvevik_ui_screens_server_ServerServicesViewModel2;

      ServerStatsViewModel com_selvevik_ui_screens_server_ServerStatsViewModel2;

      ServerUsersViewModel com_selvevik_ui_screens_server_ServerUsersViewModel2;

      SettingsViewModel com_selvevik_ui_screens_settings_SettingsViewModel2;

      ShareTargetViewModel com_selvevik_ui_components_ShareTargetViewModel2;

      StickerPackDetailViewModel com_selvevik_ui_screens_stickers_StickerPackDetailViewModel2;

      StickersViewModel com_selvevik_ui_screens_stickers_StickersViewModel2;

      TopicsListViewModel com_selvevik_ui_screens_topics_TopicsListViewModel2;
    }

    /**
     * Creates one view model per get() by switching on a fixed id. It holds all three components,
     * so each case can reach the singleton providers or this view-model component's factory
     * methods.
     */
    @SuppressWarnings("unchecked")
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Set once in initialize(). A value outside 0 to 32 is only detected when get() runs,
       * through the default case.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // For example, a provider made with id 8 lands on the ChatViewModel case and delegates to
        // viewModelCImpl.chatViewModel(). That is how view models that need the SavedStateHandle
        // receive it; cases that need no handle call the constructor directly.
        switch (id) {
          case 0: // com.selvevik.ui.screens.about.AboutViewModel
          // The Context is fetched from the module on each call rather than from a cached field.
          // The two singleton arguments are resolved before the constructor runs, and they are
          // created first if this is the first request for them.
          return (T) new AboutViewModel(singletonCImpl.provideAccountManagerProvider.get(), singletonCImpl.provideUserPreferencesProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 1: // com.selvevik.ui.screens.chatlist.AccountSwitcherViewModel
          return (T) new AccountSwitcherViewModel(singletonCImpl.provideAccountManagerProvider.get(), singletonCImpl.messengerRepositoryProvider.get(), singletonCImpl.provideUserPreferencesProvider.get());

          case 2: // com.selvevik.ui.screens.sessions.ActiveSessionsViewModel
          return (T) new ActiveSessionsViewModel(singletonCImpl.messengerRepositoryProvider.get());

          case 3: // com.selvevik.ui.screens.chat.AddMembersViewModel
          return (T) new AddMembersViewModel(singletonCImpl.messengerRepositoryProvider.get());

          case 4: // com.selvevik.ui.navigation.AppNavigationViewModel
          // Pulls in both update collaborators. UpdateDownloader's own construction also needs the
          // UpdateChecker, so it reuses the instance memoized by the argument before it.
          return (T) new AppNavigationViewModel(singletonCImpl.provideAccountManagerProvider.get(), singletonCImpl.updateCheckerProvider.get(), singletonCImpl.provideUserPreferencesProvider.get(), singletonCImpl.updateDownloaderProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 5: // com.selvevik.ui.components.AudioMiniPlayerViewModel
          return (T) new AudioMiniPlayerViewModel(singletonCImpl.chatAudioPlayerProvider.get());

          case 6: // com.selvevik.ui.screens.auth.AuthViewModel
          // Id 6 goes through authViewModel() because AuthViewModel also takes this component's
          // SavedStateHandle.
          return (T) viewModelCImpl.authViewModel();

          case 7: // com.selvevik.ui.screens.chatlist.ChatListViewModel
          return (T) new ChatListViewModel(singletonCImpl.messengerRepositoryProvider.get(), singletonCImpl.provideAccountManagerProvider.get(), singletonCImpl.provideUserPreferencesProvider.get());

          case 8: // com.selvevik.ui.screens.chat.ChatViewModel
          return (T) viewModelCImpl.chatViewModel();

          case 9: // com.selvevik.ui.screens.contacts.ContactsViewModel
          return (T) new ContactsViewModel(singletonCImpl.messengerRepositoryProvider.get(), singletonCImpl.provideAccountManagerProvider.get());

          case 10: // com.selvevik.ui.screens.stickers.CreatePackViewModel
          return (T) new CreatePackViewModel(singletonCImpl.messengerRepositoryProvider.get());

          case 11: // com.selvevik.ui.screens.profile.EditProfileViewModel
          return (T) new EditProfileViewModel(singletonCImpl.provideAccountManagerProvider.get());

          case 12: // com.selvevik.ui.components.EmojiPanelViewModel
          return (T) new EmojiPanelViewModel(singletonCImpl.provideUserPreferencesProvider.get(), singletonCImpl.messengerRepositoryProvider.get());

          case 13: // com.selvevik.ui.screens.chat.GroupInfoViewModel
          return (T) viewModelCImpl.groupInfoViewModel();

          case 14: // com.selvevik.ui.screens.invite.JoinByInviteViewModel
          return (T) viewModelCImpl.joinByInviteViewModel();

          case 15: // com.selvevik.ui.screens.logs.LogsViewModel
          // The only view model built without any collaborator.
          return (T) new LogsViewModel();

          case 16: // com.selvevik.ui.screens.main.MainAdminFlagViewModel
          return (T) new MainAdminFlagViewModel(singletonCImpl.messengerRepositoryProvider.get());

          case 17: // com.selvevik.ui.screens.chat.MediaGalleryViewModel
          return (T) viewModelCImpl.mediaGalleryViewModel();

          case 18: // com.selvevik.ui.screens.mesh.MeshTetherViewModel
          // The first request for this view model builds the whole mesh stack behind MeshManager:
          // three transports, the composite transport and the device keystore.
          return (T) new MeshTetherViewModel(singletonCImpl.meshManagerProvider.get(), singletonCImpl.provideAccountManagerProvider.get());

          case 19: // com.selvevik.ui.screens.newchat.NewChatViewModel
          return (T) new NewChatViewModel(singletonCImpl.messengerRepositoryProvider.get());

          case 20: // com.selvevik.ui.screens.profile.PeerProfileViewModel
          return (T) viewModelCImpl.peerProfileViewModel();

          case 21: // com.selvevik.ui.screens.profile.ProfileSetupViewModel
          return (T) new ProfileSetupViewModel(singletonCImpl.provideAccountManagerProvider.get());

          case 22: // com.selvevik.ui.screens.profile.ProfileViewModel
          return (T) new ProfileViewModel(singletonCImpl.provideAccountManagerProvider.get());

          case 23: // com.selvevik.ui.screens.server.ServerAdminsViewModel
          return (T) new ServerAdminsViewModel(singletonCImpl.messengerRepositoryProvider.get());

          case 24: // com.selvevik.ui.screens.server.ServerLogsViewModel
          return (T) new ServerLogsViewModel(singletonCImpl.messengerRepositoryProvider.get());

          case 25: // com.selvevik.ui.screens.server.ServerServicesViewModel
          return (T) new ServerServicesViewModel(singletonCImpl.messengerRepositoryProvider.get());

          case 26: // com.selvevik.ui.screens.server.ServerStatsViewModel
          return (T) new ServerStatsViewModel(singletonCImpl.messengerRepositoryProvider.get());

          case 27: // com.selvevik.ui.screens.server.ServerUsersViewModel
          return (T) new ServerUsersViewModel(singletonCImpl.messengerRepositoryProvider.get());

          case 28: // com.selvevik.ui.screens.settings.SettingsViewModel
          return (T) new SettingsViewModel(singletonCImpl.provideAccountManagerProvider.get(), singletonCImpl.messengerRepositoryProvider.get(), singletonCImpl.provideUserPreferencesProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 29: // com.selvevik.ui.components.ShareTargetViewModel
          return (T) new ShareTargetViewModel(singletonCImpl.messengerRepositoryProvider.get());

          case 30: // com.selvevik.ui.screens.stickers.StickerPackDetailViewModel
          return (T) viewModelCImpl.stickerPackDetailViewModel();

          case 31: // com.selvevik.ui.screens.stickers.StickersViewModel
          return (T) new StickersViewModel(singletonCImpl.messengerRepositoryProvider.get());

          case 32: // com.selvevik.ui.screens.topics.TopicsListViewModel
          return (T) new TopicsListViewModel(singletonCImpl.messengerRepositoryProvider.get());

          // Reached only if a provider was made with an id outside 0 to 32. The AssertionError
          // carries the bad id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Component for Android services. Its four inject methods fill service fields from singleton
   * providers only, so every service shares the same app-wide objects as the activities and view
   * models.
   */
  private static final class ServiceCImpl extends MessengerApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    /**
     * The public entry points delegate to helpers that return the instance, and that return value
     * is not used here.
     */
    @Override
    public void injectMessengerFCMService(MessengerFCMService messengerFCMService) {
      injectMessengerFCMService2(messengerFCMService);
    }

    @Override
    public void injectAudioPlaybackService(AudioPlaybackService audioPlaybackService) {
      injectAudioPlaybackService2(audioPlaybackService);
    }

    @Override
    public void injectKeepAliveService(KeepAliveService keepAliveService) {
      injectKeepAliveService2(keepAliveService);
    }

    @Override
    public void injectUpdateDownloadService(UpdateDownloadService updateDownloadService) {
      injectUpdateDownloadService2(updateDownloadService);
    }

    /**
     * Sets the notification helper, preferences and AccountManager, in that order. Creating the
     * AccountManager for the first time also pulls in the preferences and notification helper,
     * which the earlier lines have already memoized.
     */
    private MessengerFCMService injectMessengerFCMService2(MessengerFCMService instance) {
      MessengerFCMService_MembersInjector.injectNotificationHelper(instance, singletonCImpl.provideNotificationHelperProvider.get());
      MessengerFCMService_MembersInjector.injectPrefs(instance, singletonCImpl.provideUserPreferencesProvider.get());
      MessengerFCMService_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      return instance;
    }

    /**
     * The service receives the same ChatAudioPlayer as ChatViewModel and AudioMiniPlayerViewModel,
     * since all three read chatAudioPlayerProvider.
     */
    private AudioPlaybackService injectAudioPlaybackService2(AudioPlaybackService instance) {
      AudioPlaybackService_MembersInjector.injectPlayer(instance, singletonCImpl.chatAudioPlayerProvider.get());
      return instance;
    }

    /**
     * Only the user preferences are injected into this service.
     */
    private KeepAliveService injectKeepAliveService2(KeepAliveService instance) {
      KeepAliveService_MembersInjector.injectPrefs(instance, singletonCImpl.provideUserPreferencesProvider.get());
      return instance;
    }

    /**
     * Shares its UpdateDownloader with AppNavigationViewModel through the same memoized provider.
     */
    private UpdateDownloadService injectUpdateDownloadService2(UpdateDownloadService instance) {
      UpdateDownloadService_MembersInjector.injectDownloader(instance, singletonCImpl.updateDownloaderProvider.get());
      return instance;
    }
  }

  /**
   * Root component holding all app-wide objects. Each of its 18 bindings is a SwitchingProvider
   * wrapped by DoubleCheck.provider. An object is created on its first get(), and that same
   * instance is returned on every later get() from any child component.
   */
  private static final class SingletonCImpl extends MessengerApp_HiltComponents.SingletonC {
    /**
     * Supplies the application Context to every binding that needs one. It is set once in the
     * constructor from the module the builder checked.
     */
    private final ApplicationContextModule applicationContextModule;

    /**
     * Self-reference passed to every SwitchingProvider, so their cases can reach sibling
     * providers.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * The provider fields are read directly by child components and by the SwitchingProvider
     * below. They are null until initialize() runs.
     */
    private Provider<AccountManager> provideAccountManagerProvider;

    private Provider<UserPreferences> provideUserPreferencesProvider;

    private Provider<ChatLocalPrefs> chatLocalPrefsProvider;

    private Provider<NotificationHelper> provideNotificationHelperProvider;

    private Provider<NetworkMonitor> networkMonitorProvider;

    private Provider<DebugLogForwarder> debugLogForwarderProvider;

    /**
     * Shared by most of the view models and by UpdateChecker, UpdateDownloader and
     * ChatAudioPlayer. Its first creation also creates the AccountManager and NetworkMonitor if
     * they do not exist yet.
     */
    private Provider<MessengerRepository> messengerRepositoryProvider;

    private Provider<ChatAudioPlayer> chatAudioPlayerProvider;

    private Provider<MediaSaver> mediaSaverProvider;

    private Provider<AttachmentSharer> attachmentSharerProvider;

    /**
     * MeshManager sits on CompositeMeshTransport and DeviceKeystoreImpl, and the composite sits on
     * NearbyMeshTransport, NsdMeshTransport and BleMeshTransport. All of these are singletons, so
     * a transport requested again is reused.
     */
    private Provider<MeshManager> meshManagerProvider;

    private Provider<CompositeMeshTransport> compositeMeshTransportProvider;

    private Provider<NearbyMeshTransport> nearbyMeshTransportProvider;

    private Provider<NsdMeshTransport> nsdMeshTransportProvider;

    private Provider<BleMeshTransport> bleMeshTransportProvider;

    private Provider<DeviceKeystoreImpl> deviceKeystoreImplProvider;

    private Provider<UpdateChecker> updateCheckerProvider;

    private Provider<UpdateDownloader> updateDownloaderProvider;

    /**
     * All provider fields are assigned before the constructor returns. A child component therefore
     * never sees a null provider once build() has handed this object out.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);

    }

    /**
     * The assignment order differs from the id order; for example, AccountManager is id 0 but is
     * assigned fifth. This is harmless because each SwitchingProvider looks up sibling providers
     * through singletonCImpl only when get() runs, after every field is set. Calling get() inside
     * this method would break that, since later fields would still be null.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // DoubleCheck memoizes the result, so UserPreferences is built at most once per root
      // component, even if several threads request it at the same time.
      this.provideUserPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<UserPreferences>(singletonCImpl, 1));
      this.chatLocalPrefsProvider = DoubleCheck.provider(new SwitchingProvider<ChatLocalPrefs>(singletonCImpl, 2));
      this.provideNotificationHelperProvider = DoubleCheck.provider(new SwitchingProvider<NotificationHelper>(singletonCImpl, 3));
      this.networkMonitorProvider = DoubleCheck.provider(new SwitchingProvider<NetworkMonitor>(singletonCImpl, 4));
      // Wraps id 0. Its dependencies, ids 1 to 4, are wrapped above, though only the order at
      // get() time matters.
      this.provideAccountManagerProvider = DoubleCheck.provider(new SwitchingProvider<AccountManager>(singletonCImpl, 0));
      this.debugLogForwarderProvider = DoubleCheck.provider(new SwitchingProvider<DebugLogForwarder>(singletonCImpl, 5));
      // The repository depends on AccountManager and NetworkMonitor, and both are resolved through
      // their memoized providers when the repository is first requested.
      this.messengerRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MessengerRepository>(singletonCImpl, 6));
      this.updateCheckerProvider = DoubleCheck.provider(new SwitchingProvider<UpdateChecker>(singletonCImpl, 7));
      this.updateDownloaderProvider = DoubleCheck.provider(new SwitchingProvider<UpdateDownloader>(singletonCImpl, 8));
      this.chatAudioPlayerProvider = DoubleCheck.provider(new SwitchingProvider<ChatAudioPlayer>(singletonCImpl, 9));
      this.mediaSaverProvider = DoubleCheck.provider(new SwitchingProvider<MediaSaver>(singletonCImpl, 10));
      this.attachmentSharerProvider = DoubleCheck.provider(new SwitchingProvider<AttachmentSharer>(singletonCImpl, 11));
      // The three transports are wrapped before the composite at id 13 that uses them, and the
      // composite and keystore are wrapped before MeshManager at id 12.
      this.nearbyMeshTransportProvider = DoubleCheck.provider(new SwitchingProvider<NearbyMeshTransport>(singletonCImpl, 14));
      this.nsdMeshTransportProvider = DoubleCheck.provider(new SwitchingProvider<NsdMeshTransport>(singletonCImpl, 15));
      this.bleMeshTransportProvider = DoubleCheck.provider(new SwitchingProvider<BleMeshTransport>(singletonCImpl, 16));
      this.compositeMeshTransportProvider = DoubleCheck.provider(new SwitchingProvider<CompositeMeshTransport>(singletonCImpl, 13));
      this.deviceKeystoreImplProvider = DoubleCheck.provider(new SwitchingProvider<DeviceKeystoreImpl>(singletonCImpl, 17));
      this.meshManagerProvider = DoubleCheck.provider(new SwitchingProvider<MeshManager>(singletonCImpl, 12));
    }

    /**
     * Entry point for the Application object, whose fields are set from the singleton providers.
     */
    @Override
    public void injectMessengerApp(MessengerApp messengerApp) {
      injectMessengerApp2(messengerApp);
    }

    @Override
    public void injectCallActionsReceiver(CallActionsReceiver callActionsReceiver) {
      injectCallActionsReceiver2(callActionsReceiver);
    }

    /**
     * Returns an empty set, so no value is contributed for this option.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    /**
     * Each call gives a new retained-activity builder attached to this root. Each resulting
     * ActivityRetainedCImpl gets its own lifecycle object but shares all singletons.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Services get their builders straight from the root, skipping the activity chain.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Sets four fields in order: AccountManager, preferences, notification helper and
     * DebugLogForwarder. Creating the AccountManager first also builds the preferences,
     * ChatLocalPrefs, notification helper and network monitor, so the next two lines reuse
     * memoized objects. DebugLogForwarder's constructor reuses the AccountManager and preferences
     * the same way.
     */
    private MessengerApp injectMessengerApp2(MessengerApp instance) {
      MessengerApp_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      MessengerApp_MembersInjector.injectPrefs(instance, provideUserPreferencesProvider.get());
      MessengerApp_MembersInjector.injectNotificationHelper(instance, provideNotificationHelperProvider.get());
      MessengerApp_MembersInjector.injectDebugLogForwarder(instance, debugLogForwarderProvider.get());
      return instance;
    }

    /**
     * The receiver shares its AccountManager and notification helper with the Application and the
     * services.
     */
    private CallActionsReceiver injectCallActionsReceiver2(CallActionsReceiver instance) {
      CallActionsReceiver_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      CallActionsReceiver_MembersInjector.injectNotificationHelper(instance, provideNotificationHelperProvider.get());
      return instance;
    }

    /**
     * Dispatches ids 0 to 17 to a factory method or constructor. It keeps no cache itself, which
     * is why initialize() wraps each instance in DoubleCheck.
     */
    @SuppressWarnings("unchecked")
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // A case may call other providers' get(), which creates dependencies recursively on first
        // use. For example, a first request for id 8 (UpdateDownloader) creates the repository (id
        // 6). That creates the AccountManager (id 0) and its four dependencies, and then
        // UpdateChecker (id 7) reuses the same repository.
        switch (id) {
          case 0: // com.selvevik.data.account.AccountManager
          // AccountManager is built through the AppModule factory method rather than a
          // constructor. It needs all four objects at ids 1 to 4, plus the Context.
          return (T) AppModule_ProvideAccountManagerFactory.provideAccountManager(singletonCImpl.provideUserPreferencesProvider.get(), singletonCImpl.chatLocalPrefsProvider.get(), singletonCImpl.provideNotificationHelperProvider.get(), singletonCImpl.networkMonitorProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 1: // com.selvevik.data.prefs.UserPreferences
          // Built through the AppModule factory from the Context alone. It depends on no other
          // binding, so it can be the first object created.
          return (T) AppModule_ProvideUserPreferencesFactory.provideUserPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 2: // com.selvevik.data.prefs.ChatLocalPrefs
          return (T) new ChatLocalPrefs(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 3: // com.selvevik.notification.NotificationHelper
          return (T) AppModule_ProvideNotificationHelperFactory.provideNotificationHelper(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 4: // com.selvevik.data.network.NetworkMonitor
          // Needs only the Context. AccountManager, the repository and AuthViewModel all share
          // this one monitor.
          return (T) new NetworkMonitor(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 5: // com.selvevik.data.debuglog.DebugLogForwarder
          return (T) new DebugLogForwarder(singletonCImpl.provideAccountManagerProvider.get(), singletonCImpl.provideUserPreferencesProvider.get());

          // Requires the AccountManager, so the repository is never constructed before the account
          // manager exists.
          case 6: // com.selvevik.data.repository.MessengerRepository
          return (T) new MessengerRepository(singletonCImpl.provideAccountManagerProvider.get(), singletonCImpl.networkMonitorProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 7: // com.selvevik.data.update.UpdateChecker
          // Needs only the repository, so its first get() also creates the AccountManager chain if
          // nothing else has done so yet.
          return (T) new UpdateChecker(singletonCImpl.messengerRepositoryProvider.get());

          case 8: // com.selvevik.data.update.UpdateDownloader
          // Argument order matters on a first request: the repository is created before
          // UpdateChecker, which then reuses it.
          return (T) new UpdateDownloader(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.messengerRepositoryProvider.get(), singletonCImpl.updateCheckerProvider.get());

          case 9: // com.selvevik.data.audio.ChatAudioPlayer
          return (T) new ChatAudioPlayer(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.messengerRepositoryProvider.get());

          case 10: // com.selvevik.data.file.MediaSaver
          return (T) new MediaSaver(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 11: // com.selvevik.data.file.AttachmentSharer
          return (T) new AttachmentSharer(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Arguments are evaluated left to right, so on the first request the composite transport
          // and its three transports are created before the keystore.
          case 12: // com.selvevik.data.mesh.MeshManager
          return (T) new MeshManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.compositeMeshTransportProvider.get(), singletonCImpl.deviceKeystoreImplProvider.get());

          case 13: // com.selvevik.data.mesh.CompositeMeshTransport
          return (T) new CompositeMeshTransport(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.nearbyMeshTransportProvider.get(), singletonCImpl.nsdMeshTransportProvider.get(), singletonCImpl.bleMeshTransportProvider.get());

          case 14: // com.selvevik.data.mesh.NearbyMeshTransport
          return (T) new NearbyMeshTransport(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 15: // com.selvevik.data.mesh.NsdMeshTransport
          return (T) new NsdMeshTransport(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 16: // com.selvevik.data.mesh.BleMeshTransport
          return (T) new BleMeshTransport(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 17: // com.selvevik.data.mesh.DeviceKeystoreImpl
          return (T) new DeviceKeystoreImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Reached only for an id outside 0 to 17, which initialize() never assigns.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Component between the root and each activity component. It owns one ActivityRetainedLifecycle
   * and hands out activity builders linked to itself.
   */
  private static final class ActivityRetainedCImpl extends MessengerApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Memoized per retained component, so repeated getActivityRetainedLifecycle() calls return the
     * same object.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // Wrapped in DoubleCheck, so the lifecycle is created on the first
      // getActivityRetainedLifecycle() call and reused afterwards.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Every activity component built from here shares this retained component. ActivityCImpl
      // passes it on to the view-model builders it creates.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Single-case switching provider for this scope; id 0 is the only valid id.
     */
    @SuppressWarnings("unchecked")
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Any id other than 0 throws AssertionError, and initialize() only ever passes 0.
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }
}
