/*
 * Static setters that fill four AddPassengerFragment fields, one per method: appUtils,
 * modalCurtainController, presenter and resourceUtils. Check the body when wiring, because the
 * method name does not show the field; for example, injectResources sets modalCurtainController
 * and injectRouter sets presenter.
 */
package passenger.add.view;

import app.curtain.ModalCurtainController;

import passenger.contact.PassengerContactView;

import app.order.helpers.SystemActionsHelper;

import app.core3.ResourceProvider;

public final class MainScreenMembersInjector {
  public static void injectNavigator(AddPassengerFragment instance,
      SystemActionsHelper appUtils) {
    instance.appUtils = appUtils;
  }

  public static void injectResources(AddPassengerFragment instance,
      ModalCurtainController modalCurtainController) {
    instance.modalCurtainController = modalCurtainController;
  }

  public static void injectRouter(AddPassengerFragment instance,
      PassengerContactView presenter) {
    instance.presenter = presenter;
  }

  public static void injectAnalytics(AddPassengerFragment instance,
      ResourceProvider resourceUtils) {
    instance.resourceUtils = resourceUtils;
  }
}
