package no.selrilia.commonapp;

import a6.HiltViewModelFactory;
import a6.HiltInternalFactories;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import d6.GeneratedComponent;

import f6.Provider;

import java.util.Map;
import java.util.Set;

import no.selrilia.commonapp.broadcast.NotificationSubscriptionBroadcastReceiver_GeneratedInjector;

import v5.ActivityRetainedLifecycle;
import v5.ViewModelLifecycle;

import w5.ActivityComponent;
import w5.ActivityRetainedComponent;
import w5.FragmentComponent;
import w5.ServiceComponent;
import w5.ViewComponent;
import w5.ViewModelComponent;
import w5.ViewWithFragmentComponent;

import z5.ActivityComponentBuilder;
import z5.ActivityRetainedComponentBuilder;
import z5.FragmentComponentBuilder;
import z5.ServiceComponentBuilder;
import z5.ViewComponentBuilder;
import z5.ViewModelComponentBuilder;
import z5.ViewWithFragmentComponentBuilder;

/**
 * Holder for the app's component hierarchy. The private constructor keeps it from being
 * instantiated.
 */
public final class PolarisApplication_HiltComponents {
  private PolarisApplication_HiltComponents() {}

  public abstract static class ServiceC implements ServiceComponent,
      GeneratedComponent {
    interface Builder extends ServiceComponentBuilder {
      ServiceComponent build();

      ServiceComponentBuilder service(Service service);
    }
  }

  /**
   * Application-scoped component. The application and NotificationSubscriptionBroadcastReceiver
   * can be injected only because their injector interfaces are listed here. A new singleton-level
   * injection target must be added to this list.
   */
  public abstract static class SingletonC implements x5.GetContextFixHelper.GetContextFixEntryPoint,
      dagger.hilt.android.internal.managers.ActivityRetainedComponentManager.SingletonEntryPoint,
      GeneratedComponent,
      PolarisApplication_GeneratedInjector,
      NotificationSubscriptionBroadcastReceiver_GeneratedInjector {
    @Override
    public abstract Set<Boolean> getDisableFragmentGetContextFix();

    public abstract ServiceComponentBuilder serviceComponentBuilder();

    @Override
    public abstract ActivityRetainedComponentBuilder retainedComponentBuilder();
  }

  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      dagger.hilt.android.internal.managers.ActivityRetainedComponentManager.ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Override
    public abstract ActivityRetainedLifecycle getActivityRetainedLifecycle();

    @Override
    public abstract ActivityComponentBuilder activityComponentBuilder();

    interface Builder extends ActivityRetainedComponentBuilder {
      @Override
      ActivityRetainedComponent build();
    }
  }

  /**
   * Activity-scoped component. MainActivity, SettingsActivity and BookmarkActivity are injectable
   * only because their injectors appear in this list.
   */
  public abstract static class ActivityC implements ActivityComponent,
      HiltInternalFactories.ActivityEntryPoint,
      dagger.hilt.android.internal.managers.ComponentManager.FragmentComponentBuilderEntryPoint,
      GeneratedComponent,
      no.selrilia.commonapp.BookmarkActivity_GeneratedInjector,
      MainActivity_GeneratedInjector,
      SettingsActivity_GeneratedInjector {
    @Override
    public abstract HiltInternalFactories.HiltInternalFactoryFactory getHiltInternalFactoryFactory();

    /**
     * String keys of the view models visible to activities. ViewModelC exposes the matching
     * providers in a map keyed by string.
     */
    public abstract Set<String> getViewModelKeys();

    public abstract ViewModelComponentBuilder getViewModelComponentBuilder();

    @Override
    public abstract FragmentComponentBuilder fragmentComponentBuilder();

    public abstract ViewComponentBuilder viewComponentBuilder();

    interface Builder extends ActivityComponentBuilder {
      @Override
      ActivityComponentBuilder activity(Activity activity);

      @Override
      ActivityComponent build();
    }
  }

  /**
   * A view model component is built with that view model's SavedStateHandle and
   * ViewModelLifecycle, passed through its Builder.
   */
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoryEntryPoint,
      GeneratedComponent {
    @Override
    public abstract Map<String, Provider<ViewModel>> getHiltViewModelMap();

    interface Builder extends ViewModelComponentBuilder {
      @Override
      ViewModelComponent build();

      @Override
      ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle);

      @Override
      ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle);
    }
  }

  /**
   * Fragment-scoped component. Hilt_SettingsPushCategoriesFragment.inject() casts its component to
   * SettingsPushCategoriesFragment_GeneratedInjector, which works because that interface is listed
   * here.
   */
  public abstract static class FragmentC implements FragmentComponent,
      HiltInternalFactories.FragmentEntryPoint,
      GeneratedComponent,
      SettingsPushCategoriesFragment_GeneratedInjector {
    @Override
    public abstract HiltInternalFactories.HiltInternalFactoryFactory getHiltInternalFactoryFactory();

    public abstract ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder();

    interface Builder extends FragmentComponentBuilder {
      @Override
      FragmentComponent build();

      @Override
      FragmentComponentBuilder fragment(Fragment fragment);
    }
  }

  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    interface Builder extends ViewComponentBuilder {
      ViewComponent build();

      ViewComponentBuilder view(View view);
    }
  }

  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    interface Builder extends ViewWithFragmentComponentBuilder {
      ViewWithFragmentComponent build();

      ViewWithFragmentComponentBuilder view(View view);
    }
  }

  /**
   * Each BuilderModule binds a nested Builder to the matching library builder type. For example,
   * code asking for a FragmentComponentBuilder receives FragmentC.Builder.
   */
  interface ServiceCBuilderModule {
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  interface ActivityRetainedCBuilderModule {
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  interface ActivityCBuilderModule {
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  interface ViewModelCBuilderModule {
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  interface FragmentCBuilderModule {
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  interface ViewCBuilderModule {
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  interface ViewWithFragmentCBuilderModule {
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }
}
