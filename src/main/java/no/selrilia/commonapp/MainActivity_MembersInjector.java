/*
 * Injects MainActivity's sharedPreferences field from a provider. injectMembers asks the provider
 * for a value on every call and assigns it directly.
 */
package no.selrilia.commonapp;

import android.content.SharedPreferences;

import dagger.MembersInjector;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
    private final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

    public MainActivity_MembersInjector(javax.inject.Provider<SharedPreferences> provider) {
        this.sharedPreferencesProvider = provider;
    }

    public static MembersInjector<MainActivity> create(javax.inject.Provider<SharedPreferences> provider) {
        return new MainActivity_MembersInjector(provider);
    }

    @Override
    public void injectMembers(MainActivity mainActivity) {
        injectSharedPreferences(mainActivity, sharedPreferencesProvider.get());
    }

    public static void injectSharedPreferences(MainActivity mainActivity, SharedPreferences sharedPreferences) {
        // Writes the field directly, so the field must not be private, and each call overwrites
        // any earlier value.
        mainActivity.sharedPreferences = sharedPreferences;
    }
}
