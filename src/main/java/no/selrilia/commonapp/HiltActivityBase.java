package no.selrilia.commonapp;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * What Hilt's generated code puts in each Hilt_ activity, written by hand once for
 * Hilt_MainActivity, Hilt_SettingsActivity and Hilt_BookmarkActivity: the activity component, the
 * injection once the context is available, and Hilt's view model factory as the default one.
 */
public abstract class HiltActivityBase extends AppCompatActivity implements GeneratedComponentManager {
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    HiltActivityBase() {
        super();
        addOnContextAvailableListener(context -> {
            if (!injected) {
                injected = true;
                inject();
            }
        });
    }

    /** Injects the activity from its component. */
    protected abstract void inject();

    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
