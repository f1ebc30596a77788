package app.chat.list;

import app.core.resources.AppUtils;
import app.core.resources.ResourceProvider;
import app.core.view.DeeplinkParser;
import com.zennomex.core.customtabs.WebViewActivity;
import navigation.FlowNavigator;

import dagger.internal.Preconditions;

/**
 * The web view screen's component in Dagger's generated form (the tree held only the older webview.WebViewComponent
 * on app.resids dependencies): WebViewActivity builds it from the core-UI API (deeplink parser, feature router) and
 * the core-utils API (resources, app utils) and injects itself.
 */
public final class AppComponent {
  private AppComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private app.core.mvp.AppComponent coreUi;

    private app.core.resources.AppComponent coreUtils;

    private Builder() {
    }

    public Builder coreUi(app.core.mvp.AppComponent coreUi) {
      this.coreUi = Preconditions.checkNotNull(coreUi);
      return this;
    }

    public Builder coreUtils(app.core.resources.AppComponent coreUtils) {
      this.coreUtils = Preconditions.checkNotNull(coreUtils);
      return this;
    }

    public WebViewComponentImpl build() {
      Preconditions.checkBuilderRequirement(coreUi, app.core.mvp.AppComponent.class);
      Preconditions.checkBuilderRequirement(coreUtils, app.core.resources.AppComponent.class);
      return new WebViewComponentImpl(coreUi, coreUtils);
    }
  }

  public static final class WebViewComponentImpl {
    private final app.core.mvp.AppComponent coreUi;

    private final app.core.resources.AppComponent coreUtils;

    WebViewComponentImpl(app.core.mvp.AppComponent coreUi, app.core.resources.AppComponent coreUtils) {
      this.coreUi = coreUi;
      this.coreUtils = coreUtils;
    }

    public void inject(WebViewActivity activity) {
      injectWebViewActivity(activity);
    }

    private WebViewActivity injectWebViewActivity(WebViewActivity instance) {
      instance.appUtils = Preconditions.checkNotNullFromComponent(coreUtils.getDeviceInfo());
      instance.deeplinkUtils = Preconditions.checkNotNullFromComponent(coreUi.getPreferenceStore());
      instance.featureRouter = Preconditions.checkNotNullFromComponent(coreUi.getEventTracker());
      instance.resourceUtils = Preconditions.checkNotNullFromComponent(coreUtils.resourceUtils());
      return instance;
    }
  }
}
