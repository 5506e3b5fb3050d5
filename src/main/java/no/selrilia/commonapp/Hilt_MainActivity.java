package no.selrilia.commonapp;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for MainActivity that injects it from its activity component, in the form of Hilt's generated code.
 */
public abstract class Hilt_MainActivity extends HiltActivityBase {
    @Override
    protected void inject() {
        ((MainActivity_GeneratedInjector) generatedComponent()).injectMainActivity(UnsafeCasts.<MainActivity>unsafeCast(this));
    }
}
