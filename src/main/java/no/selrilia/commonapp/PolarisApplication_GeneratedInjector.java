package no.selrilia.commonapp;

/**
 * Injector that the Hilt component of PolarisApplication implements, in the form of Hilt's generated code.
 */
public interface PolarisApplication_GeneratedInjector {
    void injectPolarisApplication(PolarisApplication polarisApplication);
}
