/*
 * Bridges Glide's startup to MyAppGlideModule. Glide calls applyOptions and registerComponents
 * while it builds itself, and each call is forwarded unchanged to the single wrapped module.
 * getExcludedModuleClasses and getRequestManagerFactory are package-private overrides, which is
 * why this class sits in com.bumptech.glide.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

import rsd.glide.AppRequestManager;
import rsd.glide.MyAppGlideModule;

/**
 * The class that Glide's annotation processor writes for the app's @GlideModule; the build runs
 * no annotation processor, so it is written here. Glide finds it by name, hands its options and
 * components to rsd.glide.MyAppGlideModule, and makes every RequestManager an AppRequestManager,
 * as GlideRequests expects.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Created once in the constructor; all three module callbacks go to this same instance.
     */
    private final MyAppGlideModule appGlideModule;

    /**
     * Glide creates this class through its public no-argument constructor.
     */
    public GeneratedAppGlideModuleImpl() {
        appGlideModule = new MyAppGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // MyAppGlideModule's answer decides whether Glide also reads modules declared in the
        // manifest.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // No module class is excluded.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Every RequestManager Glide creates, whether for an activity, a fragment or the
        // application, comes from build here, so all of them are AppRequestManager instances.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode,
                                        @NonNull Context context) {
                return new AppRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
