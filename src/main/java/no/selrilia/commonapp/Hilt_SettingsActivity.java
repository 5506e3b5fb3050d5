package no.selrilia.commonapp;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for SettingsActivity that injects it from its activity component, in the form of Hilt's generated code.
 */
public abstract class Hilt_SettingsActivity extends HiltActivityBase {
    @Override
    protected void inject() {
        ((SettingsActivity_GeneratedInjector) generatedComponent()).injectSettingsActivity(UnsafeCasts.<SettingsActivity>unsafeCast(this));
    }
}
