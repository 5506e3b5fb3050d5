package no.selrilia.commonapp;

/**
 * Injector that the Hilt component of SettingsPushCategoriesFragment implements, in the form of Hilt's generated code.
 */
public interface SettingsPushCategoriesFragment_GeneratedInjector {
    void injectSettingsPushCategoriesFragment(SettingsPushCategoriesFragment settingsPushCategoriesFragment);
}
