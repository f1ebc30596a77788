/*
 * Fills the presenter and resourceUtils fields of a NotificationSettingsFragment through two
 * independent static methods. Neither reads the other field, so callers may run them in any order,
 * and a repeated call simply overwrites the earlier value.
 */
package app.cars.injection;

import app.core.resources.ResourceProvider;
import app.notifications.settings2.NotificationsSettingsView;
import app.settings2.NotificationSettingsFragment;

/**
 * Writes presenter and resources into NotificationSettingsFragment fields without validation.
 */
public final class TripOptionsInjector {
  public static void injectCarState(
      NotificationSettingsFragment instance,
      NotificationsSettingsView presenter) {
    instance.presenter = presenter;
  }

  public static void injectResources(
      NotificationSettingsFragment instance,
      ResourceProvider resourceUtils) {
    instance.resourceUtils = resourceUtils;
  }
}
