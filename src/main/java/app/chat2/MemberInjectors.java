/*
 * Sets dependencies on a BaseChatFragment after construction: each static method writes its second
 * argument straight into one field of the fragment, with no null check and no return value, so the
 * calls can run in any order.
 */
package app.chat2;

import app.analytics.AnalyticsEvents;

import app.core.resources.ResourceProvider;

import app.helpers.DeviceHelper;

import com.squareup.picasso.Picasso;

import featuretoggle.FeatureToggles;

public final class MemberInjectors {
  public static void injectAnalytics(BaseChatFragment fragment, AnalyticsEvents analytics) {
    // Overwrites any earlier value, so calling this twice leaves only the second instance.
    fragment.analytics = analytics;
  }

  public static void injectAppUtils(BaseChatFragment fragment, DeviceHelper appUtils) {
    fragment.appUtils = appUtils;
  }

  public static void injectFeatureToggles(BaseChatFragment fragment, FeatureToggles featureToggles) {
    fragment.toolbarIcon = featureToggles;
  }

  /**
   * The argument's type is Picasso from the Picasso package and is stored as is.
   */
  public static void injectPicasso(BaseChatFragment fragment, Picasso picasso) {
    fragment.picasso = picasso;
  }

  public static void injectResourceProvider(BaseChatFragment fragment, ResourceProvider resourceProvider) {
    fragment.resourceUtils = resourceProvider;
  }
}
