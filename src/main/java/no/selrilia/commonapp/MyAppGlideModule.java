package no.selrilia.commonapp;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Empty: all behaviour comes from AppGlideModule.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
