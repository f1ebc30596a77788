package app.cars.injection;

import app.core3.ResourceProvider;
import notificationssettings.NotificationsSettingsView;

/**
 * Writes presenter and resources into SettingsFragment fields without validation.
 */
public final class TripOptionsInjector {
  public static void injectCarState(
      SettingsFragment instance,
      NotificationsSettingsView presenter) {
    instance.presenter = presenter;
  }

  public static void injectResources(
      SettingsFragment instance,
      ResourceProvider resourceUtils) {
    instance.resourceUtils = resourceUtils;
  }
}
