/*
 * Supplies a ViewModelLazy with the wrapped activity's ViewModelStore, read on each invoke so the
 * store is only touched once the lazy value is first needed.
 */
package no.selrilia.commonapp;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProducer extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final /* synthetic */ ComponentActivity $this_viewModels;

    public ViewModelStoreProducer(ComponentActivity componentActivity) {
        super(0);
        this.$this_viewModels = componentActivity;
    }

    @Override
    public final ViewModelStore invoke() {
        // The activity's store survives configuration changes, so a ViewModel already held in it
        // is reused across recreation.
        ViewModelStore viewModelStore = this.$this_viewModels.getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "viewModelStore");
        return viewModelStore;
    }
}
