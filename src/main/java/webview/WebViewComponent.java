/*
 * Builds the injector for WebViewActivity. The Builder collects an AppDependencies and an
 * AppUtils, build checks that both are present and returns a WebViewComponentImpl, and inject
 * fills four activity fields from those two sources. The Impl caches nothing, so every inject call
 * asks the components again.
 */
package webview;

import app.browser.WebViewActivityMembersInjector;
import app.core3.AppUtils;
import app.resids.AppDependencies;

import com.zennomex.core.customtabs.WebViewActivity;

import dagger.internal.Preconditions;

public final class WebViewComponent {
   public static WebViewComponent.Builder newBuilder() {
      return new WebViewComponent.Builder();
   }

   public static final class Builder {
      private AppDependencies appDependencies;
      private AppUtils coreDependencies;

      /**
       * Both setters must be called before build, because a missing value makes
       * checkBuilderRequirement throw and name the absent class.
       */
      public WebViewInjector build() {
         Preconditions.checkBuilderRequirement(this.appDependencies, AppDependencies.class);
         Preconditions.checkBuilderRequirement(this.coreDependencies, AppUtils.class);
         // Each build call creates a separate Impl that holds the same two references.
         return new WebViewComponent.WebViewComponentImpl(this.appDependencies, this.coreDependencies);
      }

      public WebViewComponent.Builder appDependencies(AppDependencies appDependencies) {
         // Null is rejected at set time, so a later build failure can only mean this setter was
         // never called.
         this.appDependencies = Preconditions.checkNotNull(appDependencies);
         return this;
      }

      public WebViewComponent.Builder coreDependencies(AppUtils coreDependencies) {
         this.coreDependencies = Preconditions.checkNotNull(coreDependencies);
         return this;
      }

      private Builder() {
      }
   }

   private static final class WebViewComponentImpl implements WebViewInjector {
      private final AppDependencies appComponent;
      private final WebViewComponent.WebViewComponentImpl self = this;
      private final AppUtils coreComponent;

      WebViewComponentImpl(AppDependencies appComponent, AppUtils coreComponent) {
         this.coreComponent = coreComponent;
         this.appComponent = appComponent;
      }

      /**
       * Every getter result goes through Preconditions.checkNotNullFromComponent before it is injected, so the activity
       * only ever receives the values that pass that check.
       */
      private WebViewActivity injectWebViewActivity(WebViewActivity activity) {
         // Deeplink and resource utilities come from coreComponent, while the router and AppUtils
         // come from appComponent.getAppUtils rather than from the AppUtils passed as
         // coreComponent.
         WebViewActivityMembersInjector.injectDeeplinkUtils(activity, Preconditions.checkNotNullFromComponent(this.coreComponent.getDeeplinkUtils()));
         WebViewActivityMembersInjector.injectResourceUtils(activity, Preconditions.checkNotNullFromComponent(this.coreComponent.resourceUtils()));
         WebViewActivityMembersInjector.injectFeatureRouter(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getFeatureRouter()));
         WebViewActivityMembersInjector.injectAppUtils(activity, Preconditions.checkNotNullFromComponent(this.appComponent.getAppUtils()));
         return activity;
      }

      @Override
      public void inject(WebViewActivity activity) {
         // The returned activity is dropped, so inject works only through the fields it sets on
         // the instance passed in.
         this.injectWebViewActivity(activity);
      }
   }
}
