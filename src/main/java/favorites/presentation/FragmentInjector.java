/*
 * Static setters that place dependencies into a FavoriteAddressesFragment: the
 * FavoriteAddressesView goes to presenter, the ResourceProvider to resourceUtils and the
 * AddressPickerNavigator to searchAddressScreenStarter, whatever the method names say.
 */
package favorites.presentation;

import fennetra.factory.FavoriteAddressesView;

import app.core3.ResourceProvider;

import address.picker.navigation.AddressPickerNavigator;

public final class FragmentInjector {

  public static void injectRouter(FavoriteAddressesFragment instance,
      FavoriteAddressesView router) {
    instance.presenter = router;
  }

  public static void injectNavigator(FavoriteAddressesFragment instance,
      ResourceProvider navigator) {
    instance.resourceUtils = navigator;
  }

  public static void injectLogger(FavoriteAddressesFragment instance,
      AddressPickerNavigator logger) {
    instance.searchAddressScreenStarter = logger;
  }
}
