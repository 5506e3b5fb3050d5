package no.selrilia.commonapp;

/**
 * Injector that the Hilt component of MainActivity implements, in the form of Hilt's generated code.
 */
public interface MainActivity_GeneratedInjector {
    void injectMainActivity(MainActivity mainActivity);
}
