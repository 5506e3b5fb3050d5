/*
 * Builds the app's singleton Dagger component lazily through ApplicationComponentManager. It
 * injects the application into that component before the rest of onCreate runs. The application
 * itself is passed as ApplicationContextModule's context, and that is where @ApplicationContext
 * bindings get their context.
 */
package no.selrilia.commonapp;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for PolarisApplication that builds the singleton component and injects the application in
 * onCreate, written by hand in the form of Hilt's generated code.
 */
public abstract class Hilt_PolarisApplication extends Application implements GeneratedComponentManager {
    private boolean injected = false;

    /**
     * The lambda runs only when generatedComponent is first asked for, so the component is built
     * after the application object exists.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
            () -> DaggerPolarisApplication_HiltComponents_SingletonC.builder()
                    .applicationContextModule(new ApplicationContextModule(Hilt_PolarisApplication.this))
                    .build());

    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injecting before super.onCreate means the fields are set by the time subclass code after
        // its own super call reads them.
        hiltInternalInject();
        super.onCreate();
    }

    protected void hiltInternalInject() {
        // The flag makes a second call a no-op.
        if (!injected) {
            injected = true;
            ((PolarisApplication_GeneratedInjector) generatedComponent()).injectPolarisApplication(
                    UnsafeCasts.<PolarisApplication>unsafeCast(this));
        }
    }
}
