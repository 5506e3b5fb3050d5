package no.selrilia.commonapp.cnp;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * What Hilt generates for the @HiltViewModel CnpViewModel, written by hand: its entry in the view model
 * map of ViewModelC and its key in the key set of ActivityC.
 */
public final class CnpViewModel_HiltModules {
    private CnpViewModel_HiltModules() {
    }

    @Module
    public abstract static class BindsModule {
        @Binds
        @IntoMap
        @StringKey("no.selrilia.commonapp.cnp.CnpViewModel")
        @HiltViewModelMap
        public abstract ViewModel binds(CnpViewModel viewModel);
    }

    @Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoSet
        @HiltViewModelMap.KeySet
        public static String provide() {
            return "no.selrilia.commonapp.cnp.CnpViewModel";
        }
    }
}
