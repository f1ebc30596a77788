/*
 * Static helpers that assign already-built dependencies straight to fields of a ContractPresenter,
 * one field per method, so they must run after construction and before anything reads those
 * fields.
 */
package app.contract;

import app.order.address.OrderAddressPresenter;

import app.order.sheet.OrderDialogController;

import app.settings.AppPreferences;

public final class MemberInjector {
  public static void injectGlobalDependency(ContractPresenter instance,
      AppPreferences orderDependencyGlobal) {

    instance.appPrefs = orderDependencyGlobal;
  }

  public static void injectExtraDependency(ContractPresenter instance,
      OrderAddressPresenter orderDependencyExtra) {

    instance.orderAddressPresenter = orderDependencyExtra;
  }

  public static void injectFormatter(ContractPresenter instance,
      OrderDialogController orderDependencyExtra) {

    instance.orderDialogController = orderDependencyExtra;
  }

}
