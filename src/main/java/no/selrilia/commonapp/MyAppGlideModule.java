package no.selrilia.commonapp;

import r1.GlideModuleBase;

/**
 * Empty: all behaviour comes from GlideModuleBase.
 */
public final class MyAppGlideModule extends GlideModuleBase {
}
