package no.selrilia.commonapp;

/**
 * Injector that the Hilt component of SettingsActivity implements, in the form of Hilt's generated code.
 */
public interface SettingsActivity_GeneratedInjector {
    void injectSettingsActivity(SettingsActivity settingsActivity);
}
