/*
 * Static setters that place five dependencies into a SplashFragment's fields. Each method assigns
 * one field and does nothing else, so the order in which they are called does not matter.
 */
package bridefen;

import app.core.resources.ResourceProvider;

import com.zennomex.presentation.splash.SplashFragment;

import com.zennomex.presentation.splash.SplashViewModel;

import app.core.view.DeeplinkParser;

import screenstarter.AppScreenStarter;

import app.config2.FeatureOverrideResolver;

import javax.inject.Provider;

public final class SplashFieldInjector {
    public static void injectAppScreenStarter(SplashFragment instance, AppScreenStarter appScreenStarter) {
        instance.appScreenStarter = appScreenStarter;
    }

    public static void injectDeeplinkUtils(SplashFragment instance, DeeplinkParser deeplinkUtils) {
        instance.deeplinkUtils = deeplinkUtils;
    }

    public static void injectResourceUtils(SplashFragment instance, ResourceProvider resourceUtils) {
        instance.resourceUtils = resourceUtils;
    }

    /**
     * The field and the parameter are named uiDecorationManager, but they hold a
     * FeatureOverrideResolver.
     */
    public static void injectUiDecorationManager(SplashFragment instance, FeatureOverrideResolver uiDecorationManager) {
        instance.uiDecorationManager = uiDecorationManager;
    }

    /**
     * Stores the Provider holder for SplashViewModel rather than a built view model.
     */
    public static void injectViewModel(SplashFragment instance, Provider<SplashViewModel> viewModelProvider) {
        // The fragment calls get() on this holder when it needs a SplashViewModel. Whether calls
        // share one view model depends on how the holder is bound.
        instance.viewModelProvider = viewModelProvider;
    }
}
