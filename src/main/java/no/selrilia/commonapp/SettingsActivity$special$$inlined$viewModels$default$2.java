package no.selrilia.commonapp;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import r6.Function0;

import s6.Intrinsics;
import s6.Lambda;

public final class SettingsActivity$special$$inlined$viewModels$default$2 extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final /* synthetic */ ComponentActivity $this_viewModels;

    public SettingsActivity$special$$inlined$viewModels$default$2(ComponentActivity componentActivity) {
        super(0);
        this.$this_viewModels = componentActivity;
    }

    @Override
    public final ViewModelStore invoke() {
        // View models kept in the activity's store survive configuration changes and are cleared
        // when the activity finishes.
        ViewModelStore viewModelStore = this.$this_viewModels.getViewModelStore();
        Intrinsics.e(viewModelStore, "viewModelStore");
        return viewModelStore;
    }
}
