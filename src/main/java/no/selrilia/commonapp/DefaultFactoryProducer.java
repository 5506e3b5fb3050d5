/*
 * Supplies the ViewModelProvider.Factory for a ViewModelLazy by asking the wrapped activity for
 * its default factory each time invoke runs.
 */
package no.selrilia.commonapp;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DefaultFactoryProducer extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    final /* synthetic */ ComponentActivity $this_viewModels;

    public DefaultFactoryProducer(ComponentActivity componentActivity) {
        super(0);
        this.$this_viewModels = componentActivity;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        // Asked at invoke time rather than at construction, so whatever the activity's
        // getDefaultViewModelProviderFactory returns once the lazy value is first read is used,
        // including a subclass override.
        ViewModelProvider.Factory defaultViewModelProviderFactory = this.$this_viewModels.getDefaultViewModelProviderFactory();
        Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory, "defaultViewModelProviderFactory");
        return defaultViewModelProviderFactory;
    }
}
