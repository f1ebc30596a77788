/*
 * Static setters for BaseChatFragment, each writing its one argument straight into one fragment
 * field and replacing any earlier value, with null stored as given. Pick a method by its parameter
 * type rather than its name: for example, injectStore fills logger with the FeatureToggleStore,
 * and injectTracker fills resourceUtils with the ResourceProvider.
 */
package app.chat.list;

import com.squareup.picasso.Picasso;

import app.analytics.AppEventTracker;
import app.core.resources.ResourceProvider;
import app.feature.toggle.FeatureToggleStore;
import app.helpers.DeviceHelper;

public final class FieldInjector {
  public static void injectRouter(BaseChatFragment baseChatFragment, AppEventTracker appEventTracker) {
    baseChatFragment.analytics = appEventTracker;
  }

  public static void injectPresenter(BaseChatFragment baseChatFragment, DeviceHelper deviceHelper) {
    baseChatFragment.appUtils = deviceHelper;
  }

  public static void injectStore(BaseChatFragment baseChatFragment, FeatureToggleStore featureToggleStore) {
    baseChatFragment.logger = featureToggleStore;
  }

  public static void injectImageLoader(BaseChatFragment baseChatFragment, Picasso picasso) {
    baseChatFragment.picasso = picasso;
  }

  public static void injectTracker(BaseChatFragment baseChatFragment, ResourceProvider resourceProvider) {
    baseChatFragment.resourceUtils = resourceProvider;
  }
}
