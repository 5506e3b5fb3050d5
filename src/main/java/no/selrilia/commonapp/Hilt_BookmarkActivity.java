package no.selrilia.commonapp;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for BookmarkActivity that injects it from its activity component, in the form of Hilt's generated code.
 */
public abstract class Hilt_BookmarkActivity extends HiltActivityBase {
    @Override
    protected void inject() {
        ((BookmarkActivity_GeneratedInjector) generatedComponent()).injectBookmarkActivity(UnsafeCasts.<BookmarkActivity>unsafeCast(this));
    }
}
