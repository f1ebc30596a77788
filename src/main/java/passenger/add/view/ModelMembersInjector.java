/*
 * Static setters that assign AddPassengerFragment2 fields. injectNavigator sets appUtils,
 * injectRouter sets presenter and injectAnalytics sets resourceUtils.
 */
package passenger.add.view;

import passenger.contact.PassengerContactView;

import app.order.helpers.SystemActionsHelper;

import app.core3.ResourceProvider;

public final class ModelMembersInjector {
  public static void injectNavigator(AddPassengerFragment2 instance,
      SystemActionsHelper appUtils) {
    instance.appUtils = appUtils;
  }

  public static void injectRouter(AddPassengerFragment2 instance,
      PassengerContactView presenter) {
    instance.presenter = presenter;
  }

  public static void injectAnalytics(AddPassengerFragment2 instance,
      ResourceProvider resourceUtils) {
    instance.resourceUtils = resourceUtils;
  }
}
