package app.injection.members;

import address.picker.navigation.AddressPickerNavigator;

import app.core3.ResourceProvider;
import addfavorite.AddAlriVioView;

/**
 * Assigns each collaborator straight into a field of AlriVioFragment; the parameter names
 * do not match the field each one fills.
 */
public final class FieldInjector {
  public static void injectNavigator(AlriVioFragment instance,
      AddAlriVioView navigator) {
    instance.presenter = navigator;
  }

  public static void injectSession(AlriVioFragment instance,
      ResourceProvider session) {
    instance.resourceUtils = session;
  }

  public static void injectRouter(AlriVioFragment instance,
      AddressPickerNavigator router) {
    instance.searchAddressScreenStarter = router;
  }
}
