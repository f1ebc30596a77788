/*
 * Static setters that each assign one field of AddressPickerFragment: analytics, appUtils,
 * mapInitializer, presenter, resourceUtils or uiDecorationManager. The method body, not the method
 * name, shows which field is set; for instance, injectRouter sets presenter and injectImageLoader
 * sets mapInitializer.
 */
package map.addresspicker;

import app.analytics.AnalyticsEvents;

import app.order.helpers.SystemActionsHelper;

import map.ContextAttachable;

import addresspicker.map.AddressPickerMapContract;

import app.core3.ResourceProvider;

import app.config.ConfigurationModeResolver;

public final class ProfileFragmentMembersInjector {
  public static void injectResources(AddressPickerFragment instance,
      AnalyticsEvents analytics) {
    instance.analytics = analytics;
  }

  public static void injectNavigator(AddressPickerFragment instance,
      SystemActionsHelper appUtils) {
    instance.appUtils = appUtils;
  }

  public static void injectImageLoader(AddressPickerFragment instance,
      ContextAttachable mapInitializer) {
    // Only stores the reference; nothing here attaches or starts anything.
    instance.mapInitializer = mapInitializer;
  }

  public static void injectRouter(AddressPickerFragment instance,
      AddressPickerMapContract presenter) {
    instance.presenter = presenter;
  }

  public static void injectAnalytics(AddressPickerFragment instance,
      ResourceProvider resourceUtils) {
    instance.resourceUtils = resourceUtils;
  }

  public static void injectPreferences(AddressPickerFragment instance,
      ConfigurationModeResolver uiDecorationManager) {
    instance.uiDecorationManager = uiDecorationManager;
  }
}
