/*
 * Supplies the CreationExtras for a ViewModelLazy. An optional producer given by the caller is
 * tried first, and when it is absent or returns null the activity's default creation extras are
 * used. SettingsActivity passes null for the producer, so there it always gets the activity
 * defaults.
 */
package no.selrilia.commonapp;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProducer extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    /**
     * Optional producer that may be null; when it is null, invoke goes straight to the activity.
     */
    final /* synthetic */ Function0 $extrasProducer;
    final /* synthetic */ ComponentActivity $this_viewModels;

    public CreationExtrasProducer(Function0 function0, ComponentActivity componentActivity) {
        super(0);
        this.$extrasProducer = function0;
        this.$this_viewModels = componentActivity;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras defaultViewModelCreationExtras;
        Function0 function0 = this.$extrasProducer;
        // A non-null result from the producer wins, while a null result falls through to the
        // activity default instead of being returned.
        if (function0 != null) {
            defaultViewModelCreationExtras = (CreationExtras) function0.invoke();
            if (defaultViewModelCreationExtras != null) {
                return defaultViewModelCreationExtras;
            }
        }
        defaultViewModelCreationExtras = this.$this_viewModels.getDefaultViewModelCreationExtras();
        // Throws if the activity yields null, so callers of invoke never receive null.
        Intrinsics.checkNotNullExpressionValue(defaultViewModelCreationExtras, "this.defaultViewModelCreationExtras");
        return defaultViewModelCreationExtras;
    }
}
