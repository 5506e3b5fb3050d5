/*
 * Declares the Dagger component tree for the application. A singleton root sits at the top, with a
 * retained-activity level beneath it, then activity, ViewModel, fragment, view and service levels,
 * each a subcomponent with its own scope. Each builder module at the end registers one
 * subcomponent with the component that installs it and binds the child's Builder to Hilt's builder
 * interface, which is how a parent hands out builders for the next level. The entry-point
 * interfaces each level implements let Hilt's runtime managers and the generated injectors reach
 * into that level.
 */
package no.selrilia.commonapp;

import dagger.Binds;
import dagger.BindsInstance;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;

import javax.inject.Singleton;

import no.selrilia.commonapp.bookmark.BookmarkViewModel_HiltModules;
import no.selrilia.commonapp.cnp.CnpViewModel_HiltModules;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Provider;

import java.util.Map;
import java.util.Set;

import no.selrilia.commonapp.broadcast.NotificationSubscriptionBroadcastReceiver_GeneratedInjector;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;

import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

public final class PolarisApplication_HiltComponents {
  /**
   * Holder only; the private constructor prevents instances.
   */
  private PolarisApplication_HiltComponents() {}

  /**
   * Service level, created from the root through ServiceCBuilderModule; it binds the Service
   * instance and installs no modules of its own.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
      ServiceComponent build();

      @BindsInstance
      ServiceComponentBuilder service(Service service);
    }
  }

  /**
   * Root component. It installs the application context, the fragment getContext flag module, the
   * bindings from AppModule, and the builder modules for its two direct children, the
   * retained-activity level and the service level. Its injector interfaces inject the application
   * and the subscription broadcast receiver.
   */
  @Component(modules = {ApplicationContextModule.class,
      HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
      ActivityRetainedCBuilderModule.class, ServiceCBuilderModule.class, AppModule.class})
  @Singleton
  public abstract static class SingletonC implements dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      GeneratedComponent,
      PolarisApplication_GeneratedInjector,
      NotificationSubscriptionBroadcastReceiver_GeneratedInjector {
    // The multibound set Hilt reads to decide whether the fragment getContext fix is disabled;
    // fragments consult it when they build their context wrapper.
    @Override
    @FragmentGetContextFix.DisableFragmentGetContextFix
    public abstract Set<Boolean> getDisableFragmentGetContextFix();

    // Entry point for building service-level components from the root.
    public abstract ServiceComponentBuilder serviceComponentBuilder();

    // Used by Hilt's retained-activity manager to build the level that outlives activity
    // configuration changes.
    @Override
    public abstract ActivityRetainedComponentBuilder retainedComponentBuilder();
  }

  /**
   * Retained-activity level. It installs the builders for the activity and ViewModel levels, so
   * both are its children, and it exposes the lifecycle that Hilt uses for retained scoping.
   */
  @Subcomponent(modules = {HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
      ActivityCBuilderModule.class, ViewModelCBuilderModule.class})
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Override
    public abstract ActivityRetainedLifecycle getActivityRetainedLifecycle();

    @Override
    public abstract ActivityComponentBuilder activityComponentBuilder();

    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
      @Override
      ActivityRetainedComponent build();
    }
  }

  /**
   * Activity level. It binds the activity, the default ViewModel factories, and the key modules
   * for the bookmark and cnp ViewModels, and it is the parent of the fragment and view levels. It
   * injects BookmarkActivity, MainActivity and SettingsActivity.
   */
  @Subcomponent(modules = {HiltWrapper_ActivityModule.class,
      HiltWrapper_DefaultViewModelFactories_ActivityModule.class, FragmentCBuilderModule.class,
      ViewCBuilderModule.class, BookmarkViewModel_HiltModules.KeyModule.class,
      CnpViewModel_HiltModules.KeyModule.class})
  @ActivityScoped
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      GeneratedComponent,
      no.selrilia.commonapp.BookmarkActivity_GeneratedInjector,
      MainActivity_GeneratedInjector,
      SettingsActivity_GeneratedInjector {
    @Override
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    // Keys of the ViewModels that Hilt may create, contributed by the two KeyModules; a ViewModel
    // whose key is absent is left to the default factory.
    @HiltViewModelMap.KeySet
    public abstract Set<String> getViewModelKeys();

    // Visible here because this level is a child of the retained level that installs
    // ViewModelCBuilderModule.
    public abstract ViewModelComponentBuilder getViewModelComponentBuilder();

    @Override
    public abstract FragmentComponentBuilder fragmentComponentBuilder();

    public abstract ViewComponentBuilder viewComponentBuilder();

    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
      @BindsInstance
      @Override
      ActivityComponentBuilder activity(Activity activity);

      @Override
      ActivityComponent build();
    }
  }

  /**
   * ViewModel level. For each ViewModel it binds a SavedStateHandle and a ViewModelLifecycle, and
   * it provides the map of ViewModel providers filled by the two BindsModules.
   */
  @Subcomponent(modules = {HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
      BookmarkViewModel_HiltModules.BindsModule.class, CnpViewModel_HiltModules.BindsModule.class})
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Map from ViewModel key to provider; HiltViewModelFactory looks the requested ViewModel up
    // here.
    @Override
    @HiltViewModelMap
    public abstract Map<String, Provider<ViewModel>> getHiltViewModelMap();

    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
      @Override
      ViewModelComponent build();

      /**
       * Both bound instances must be set on the builder before build, since Dagger's generated
       * builder fails build when a required instance is missing.
       */
      @BindsInstance
      @Override
      ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle);

      @BindsInstance
      @Override
      ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle);
    }
  }

  /**
   * Fragment level. It binds the fragment, supplies the fragment ViewModel factories, injects
   * SettingsPushCategoriesFragment, and is the parent of the view-with-fragment level.
   */
  @Subcomponent(modules = ViewWithFragmentCBuilderModule.class)
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      GeneratedComponent,
      SettingsPushCategoriesFragment_GeneratedInjector {
    @Override
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    public abstract ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder();

    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
      @Override
      FragmentComponent build();

      @BindsInstance
      @Override
      FragmentComponentBuilder fragment(Fragment fragment);
    }
  }

  /**
   * Plain view level, a child of the activity level, that binds only the View.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
      ViewComponent build();

      @BindsInstance
      ViewComponentBuilder view(View view);
    }
  }

  /**
   * View level for views inside a fragment; as a child of the fragment level, its bindings can
   * reach fragment-scoped ones.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
      ViewWithFragmentComponent build();

      @BindsInstance
      ViewWithFragmentComponentBuilder view(View view);
    }
  }

  /**
   * Installed in the root, so the service level is the root's child.
   */
  @Module(subcomponents = ServiceC.class)
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Also installed in the root, so the retained level is the root's other child.
   */
  @Module(subcomponents = ActivityRetainedC.class)
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in the retained level, so activity components are built from it.
   */
  @Module(subcomponents = ActivityC.class)
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in the retained level alongside the activity builder.
   */
  @Module(subcomponents = ViewModelC.class)
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in the activity level.
   */
  @Module(subcomponents = FragmentC.class)
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in the activity level next to the fragment builder.
   */
  @Module(subcomponents = ViewC.class)
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in the fragment level.
   */
  @Module(subcomponents = ViewWithFragmentC.class)
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }
}
