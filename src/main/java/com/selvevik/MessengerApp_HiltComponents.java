/*
 * Declares the dependency-injection component tree for the application: a singleton root plus
 * nested subcomponents for services, retained activity state, activities, ViewModels, fragments,
 * plain views and views inside fragments. Each builder module names one child in its subcomponents
 * attribute, and including that module in a parent makes the child a descendant that can use every
 * binding its ancestors provide. The @Binds methods expose each child's Builder under the builder
 * type the Hilt component managers ask for, and those managers use it to create a child per
 * service, activity, ViewModel, fragment or view. Concrete Android classes receive their fields
 * through the injector interfaces each component implements.
 */
package com.selvevik;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.selvevik.di.AppModule;
import com.selvevik.notification.CallActionsReceiver_GeneratedInjector;
import com.selvevik.notification.MessengerFCMService_GeneratedInjector;
import com.selvevik.service.AudioPlaybackService_GeneratedInjector;
import com.selvevik.service.KeepAliveService_GeneratedInjector;
import com.selvevik.service.UpdateDownloadService_GeneratedInjector;
import com.selvevik.ui.components.AudioMiniPlayerViewModel_HiltModules;
import com.selvevik.ui.components.EmojiPanelViewModel_HiltModules;
import com.selvevik.ui.components.ShareTargetViewModel_HiltModules;
import com.selvevik.ui.navigation.AppNavigationViewModel_HiltModules;
import com.selvevik.ui.screens.about.AboutViewModel_HiltModules;
import com.selvevik.ui.screens.auth.AuthViewModel_HiltModules;
import com.selvevik.ui.screens.chat.AddMembersViewModel_HiltModules;
import com.selvevik.ui.screens.chat.ChatViewModel_HiltModules;
import com.selvevik.ui.screens.chat.GroupInfoViewModel_HiltModules;
import com.selvevik.ui.screens.chat.MediaGalleryViewModel_HiltModules;
import com.selvevik.ui.screens.chatlist.AccountSwitcherViewModel_HiltModules;
import com.selvevik.ui.screens.chatlist.ChatListViewModel_HiltModules;
import com.selvevik.ui.screens.contacts.ContactsViewModel_HiltModules;
import com.selvevik.ui.screens.invite.JoinByInviteViewModel_HiltModules;
import com.selvevik.ui.screens.logs.LogsViewModel_HiltModules;
import com.selvevik.ui.screens.main.MainAdminFlagViewModel_HiltModules;
import com.selvevik.ui.screens.mesh.MeshTetherViewModel_HiltModules;
import com.selvevik.ui.screens.newchat.NewChatViewModel_HiltModules;
import com.selvevik.ui.screens.profile.EditProfileViewModel_HiltModules;
import com.selvevik.ui.screens.profile.PeerProfileViewModel_HiltModules;
import com.selvevik.ui.screens.profile.ProfileSetupViewModel_HiltModules;
import com.selvevik.ui.screens.profile.ProfileViewModel_HiltModules;
import com.selvevik.ui.screens.server.ServerAdminsViewModel_HiltModules;
import com.selvevik.ui.screens.server.ServerLogsViewModel_HiltModules;
import com.selvevik.ui.screens.server.ServerServicesViewModel_HiltModules;
import com.selvevik.ui.screens.server.ServerStatsViewModel_HiltModules;
import com.selvevik.ui.screens.server.ServerUsersViewModel_HiltModules;
import com.selvevik.ui.screens.sessions.ActiveSessionsViewModel_HiltModules;
import com.selvevik.ui.screens.settings.SettingsViewModel_HiltModules;
import com.selvevik.ui.screens.stickers.CreatePackViewModel_HiltModules;
import com.selvevik.ui.screens.stickers.StickerPackDetailViewModel_HiltModules;
import com.selvevik.ui.screens.stickers.StickersViewModel_HiltModules;
import com.selvevik.ui.screens.topics.TopicsListViewModel_HiltModules;
import com.selvevik.worker.SyncWorker_HiltModule;
import com.selvevik.worker.UpdatePrefetchWorker_HiltModule;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Serves only as a namespace for the nested component types; the private constructor keeps it from
 * being instantiated.
 */
public final class MessengerApp_HiltComponents {
  private MessengerApp_HiltComponents() {
  }

  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          MessengerApp_HiltComponents.ActivityRetainedCBuilderModule.class,
          MessengerApp_HiltComponents.ServiceCBuilderModule.class,
          SyncWorker_HiltModule.class,
          UpdatePrefetchWorker_HiltModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements MessengerApp_GeneratedInjector,
      CallActionsReceiver_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Attaches ServiceC as a child of whichever component includes this module, which here is
   * SingletonC alone.
   */
  @Module(
      subcomponents = MessengerApp_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Lets ServiceComponentManager request the general ServiceComponentBuilder and receive
     * ServiceC's builder; without this binding no service could get its own component.
     */
    @Binds
    ServiceComponentBuilder bind(MessengerApp_HiltComponents.ServiceC.Builder builder);
  }

  /**
   * One instance is built for each service object; it injects the four listed services and sees
   * the singleton bindings, but nothing from activity or ViewModel scopes, since it is a sibling
   * of ActivityRetainedC and not a descendant.
   */
  @Subcomponent
  public abstract static class ServiceC implements MessengerFCMService_GeneratedInjector,
      AudioPlaybackService_GeneratedInjector,
      KeepAliveService_GeneratedInjector,
      UpdateDownloadService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * Adds nothing to ServiceComponentBuilder, so the inputs needed to build a ServiceC are
     * exactly those that interface declares.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Attaches ActivityRetainedC under SingletonC, reached through the retained-component builder
   * entry point the root implements.
   */
  @Module(
      subcomponents = MessengerApp_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Maps the general retained builder type to this component's builder, so the entry point on
     * SingletonC can create it.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(MessengerApp_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Component that outlives configuration changes of an activity, so anything bound here survives
   * while ActivityC instances are rebuilt. Each KeyModule entry tells the Hilt ViewModel factory
   * that the named ViewModel class is one it must create itself; a ViewModel left out here falls
   * back to the default factory even if its BindsModule is listed in ViewModelC. It is the parent
   * of both ActivityC and ViewModelC, so ViewModels share its bindings but cannot see
   * activity-scoped ones.
   */
  @Subcomponent(
      modules = {
          AboutViewModel_HiltModules.KeyModule.class,
          AccountSwitcherViewModel_HiltModules.KeyModule.class,
          ActiveSessionsViewModel_HiltModules.KeyModule.class,
          AddMembersViewModel_HiltModules.KeyModule.class,
          AppNavigationViewModel_HiltModules.KeyModule.class,
          AudioMiniPlayerViewModel_HiltModules.KeyModule.class,
          AuthViewModel_HiltModules.KeyModule.class,
          ChatListViewModel_HiltModules.KeyModule.class,
          ChatViewModel_HiltModules.KeyModule.class,
          ContactsViewModel_HiltModules.KeyModule.class,
          CreatePackViewModel_HiltModules.KeyModule.class,
          EditProfileViewModel_HiltModules.KeyModule.class,
          EmojiPanelViewModel_HiltModules.KeyModule.class,
          GroupInfoViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          JoinByInviteViewModel_HiltModules.KeyModule.class,
          LogsViewModel_HiltModules.KeyModule.class,
          MainAdminFlagViewModel_HiltModules.KeyModule.class,
          MediaGalleryViewModel_HiltModules.KeyModule.class,
          MeshTetherViewModel_HiltModules.KeyModule.class,
          MessengerApp_HiltComponents.ActivityCBuilderModule.class,
          MessengerApp_HiltComponents.ViewModelCBuilderModule.class,
          NewChatViewModel_HiltModules.KeyModule.class,
          PeerProfileViewModel_HiltModules.KeyModule.class,
          ProfileSetupViewModel_HiltModules.KeyModule.class,
          ProfileViewModel_HiltModules.KeyModule.class,
          ServerAdminsViewModel_HiltModules.KeyModule.class,
          ServerLogsViewModel_HiltModules.KeyModule.class,
          ServerServicesViewModel_HiltModules.KeyModule.class,
          ServerStatsViewModel_HiltModules.KeyModule.class,
          ServerUsersViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          ShareTargetViewModel_HiltModules.KeyModule.class,
          StickerPackDetailViewModel_HiltModules.KeyModule.class,
          StickersViewModel_HiltModules.KeyModule.class,
          TopicsListViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Adds nothing to ActivityRetainedComponentBuilder; building this component takes only what
    // that interface declares.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Attaches ActivityC under ActivityRetainedC, so each activity component can use retained and
   * singleton bindings.
   */
  @Module(
      subcomponents = MessengerApp_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Maps the general activity builder type to ActivityC's builder for use by
     * ActivityComponentManager.
     */
    @Binds
    ActivityComponentBuilder bind(MessengerApp_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Built for each activity instance and injects MainActivity, the only activity type this tree
   * lists. Its entry points supply the default ViewModel factories and the creator the Hilt
   * ViewModel factory needs at activity level, and its last two modules make it the parent of both
   * FragmentC and ViewC.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          MessengerApp_HiltComponents.FragmentCBuilderModule.class,
          MessengerApp_HiltComponents.ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Adds nothing to ActivityComponentBuilder, so only that interface's inputs are needed.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Places ViewModelC under ActivityRetainedC rather than ActivityC, which keeps ViewModels free
   * of references to a single activity instance.
   */
  @Module(
      subcomponents = MessengerApp_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Maps the general ViewModel builder type to ViewModelC's builder, which the Hilt ViewModel
     * factory uses to build a component for each ViewModel.
     */
    @Binds
    ViewModelComponentBuilder bind(MessengerApp_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Built when the Hilt ViewModel factory creates a ViewModel; each BindsModule entry adds that
   * ViewModel's provider to the map the factory reads through ViewModelFactoriesEntryPoint. The
   * list matches the KeyModule list in ActivityRetainedC name for name, 33 entries each, and both
   * must change together when a ViewModel is added or removed, or the factory either ignores it or
   * finds no provider for it.
   */
  @Subcomponent(
      modules = {
          AboutViewModel_HiltModules.BindsModule.class,
          AccountSwitcherViewModel_HiltModules.BindsModule.class,
          ActiveSessionsViewModel_HiltModules.BindsModule.class,
          AddMembersViewModel_HiltModules.BindsModule.class,
          AppNavigationViewModel_HiltModules.BindsModule.class,
          AudioMiniPlayerViewModel_HiltModules.BindsModule.class,
          AuthViewModel_HiltModules.BindsModule.class,
          ChatListViewModel_HiltModules.BindsModule.class,
          ChatViewModel_HiltModules.BindsModule.class,
          ContactsViewModel_HiltModules.BindsModule.class,
          CreatePackViewModel_HiltModules.BindsModule.class,
          EditProfileViewModel_HiltModules.BindsModule.class,
          EmojiPanelViewModel_HiltModules.BindsModule.class,
          GroupInfoViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          JoinByInviteViewModel_HiltModules.BindsModule.class,
          LogsViewModel_HiltModules.BindsModule.class,
          MainAdminFlagViewModel_HiltModules.BindsModule.class,
          MediaGalleryViewModel_HiltModules.BindsModule.class,
          MeshTetherViewModel_HiltModules.BindsModule.class,
          NewChatViewModel_HiltModules.BindsModule.class,
          PeerProfileViewModel_HiltModules.BindsModule.class,
          ProfileSetupViewModel_HiltModules.BindsModule.class,
          ProfileViewModel_HiltModules.BindsModule.class,
          ServerAdminsViewModel_HiltModules.BindsModule.class,
          ServerLogsViewModel_HiltModules.BindsModule.class,
          ServerServicesViewModel_HiltModules.BindsModule.class,
          ServerStatsViewModel_HiltModules.BindsModule.class,
          ServerUsersViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          ShareTargetViewModel_HiltModules.BindsModule.class,
          StickerPackDetailViewModel_HiltModules.BindsModule.class,
          StickersViewModel_HiltModules.BindsModule.class,
          TopicsListViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Adds nothing to ViewModelComponentBuilder.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Attaches ViewC under ActivityC, for views whose context is an activity.
   */
  @Module(
      subcomponents = MessengerApp_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Maps the general view builder type to ViewC's builder for ViewComponentManager.
     */
    @Binds
    ViewComponentBuilder bind(MessengerApp_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Per-view component for views hosted directly by an activity; it lists no modules and no
   * injectors of its own, so it only passes on what ActivityC and its ancestors provide.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Attaches FragmentC under ActivityC, so fragment bindings can use activity bindings.
   */
  @Module(
      subcomponents = MessengerApp_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Maps the general fragment builder type to FragmentC's builder for FragmentComponentManager.
     */
    @Binds
    FragmentComponentBuilder bind(MessengerApp_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Per-fragment component; it implements no fragment injector, supplies the default ViewModel
   * factories at fragment level, and its one module makes it the parent of ViewWithFragmentC.
   */
  @Subcomponent(
      modules = MessengerApp_HiltComponents.ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Attaches ViewWithFragmentC under FragmentC.
   */
  @Module(
      subcomponents = MessengerApp_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(MessengerApp_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  /**
   * Counterpart of ViewC for views inside a fragment; being nested under FragmentC, its views can
   * reach fragment, activity, retained and singleton bindings.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }
}
