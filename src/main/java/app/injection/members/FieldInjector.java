/*
 * Static helpers that each write one dependency straight into a field of a
 * FavoriteAddressFragment: an AddFavoriteAddressView into presenter, a ResourceProvider into
 * resourceUtils and an AddressPickerNavigator into searchAddressScreenStarter.
 */
package app.injection.members;

import address.picker.navigation.AddressPickerNavigator;

import app.core3.ResourceProvider;
import addfavorite.AddFavoriteAddressView;

public final class FieldInjector {
  public static void injectNavigator(FavoriteAddressFragment instance,
      AddFavoriteAddressView navigator) {
    instance.presenter = navigator;
  }

  public static void injectSession(FavoriteAddressFragment instance,
      ResourceProvider session) {
    instance.resourceUtils = session;
  }

  public static void injectRouter(FavoriteAddressFragment instance,
      AddressPickerNavigator router) {
    instance.searchAddressScreenStarter = router;
  }
}
