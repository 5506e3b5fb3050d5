/*
 * Base for a preference fragment that gets its dependencies from a per-fragment Hilt component. On
 * attach it wraps the fragment's context in a component-aware ContextWrapper and then injects the
 * fragment once through the generated component. That component is created lazily, at most once,
 * under a lock. getContext and the layout inflater hand out the wrapped context, so lookups made
 * from them reach the fragment component. The default ViewModel factory is routed through Hilt's
 * fragment factory.
 */
package no.selrilia.commonapp;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceFragmentCompat;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class Hilt_SettingsPushCategoriesFragment extends PreferenceFragmentCompat implements GeneratedComponentManager {
    /**
     * Built on first attach and kept afterwards; it is null before that.
     */
    private ContextWrapper componentContext;
    /**
     * Read when the wrapper is made; when it is true, getContext returns the stored wrapper even
     * while the superclass context is null.
     */
    private boolean disableGetContextFix;
    /**
     * Volatile so that the double-checked creation in componentManagerImpl publishes a fully built
     * manager to other threads.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Guards inject so that a later attach does not inject the members a second time.
     */
    private boolean injected = false;

    private void initializeComponentContext() {
        // Only the first call builds the wrapper and reads the flag; later attaches reuse both.
        if (componentContext == null) {
            componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public GeneratedComponentManager componentManager() {
        return componentManagerImpl();
    }

    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManagerImpl().generatedComponent();
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerImpl() {
        // Double-checked: the unlocked test skips the lock once the manager is set, and the locked
        // recheck stops two threads from each creating a manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @Override
    public Context getContext() {
        // Returns null while the fragment has no host context, unless the fix is disabled, in
        // which case the stored wrapper is returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    protected void inject() {
        if (!injected) {
            // Set before injecting, so a failed injection is not retried on a later attach.
            injected = true;
            ((SettingsPushCategoriesFragment_GeneratedInjector) generatedComponent()).injectSettingsPushCategoriesFragment(
                    (SettingsPushCategoriesFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // Rejects an attach to a different activity, because a wrapper already built for one
        // activity must not be reused with another.
        Preconditions.checkState(contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater with a component-aware wrapper, so views inflated for this fragment
        // reach the fragment component through their context.
        return layoutInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the superclass default, so ViewModels that Hilt does not
        // handle still go to the standard factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
