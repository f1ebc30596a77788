/*
 * Assigns an EntranceContract presenter to the presenter field of an EntranceBottomSheet by
 * writing the field directly, which replaces any earlier value.
 */
package app.injection2;

import app.entrance.EntranceBottomSheet;
import order.entrance.EntranceContract;

public final class ViewMemberInjector {
  public static void injectHelper(EntranceBottomSheet instance, EntranceContract presenter) {
    instance.presenter = presenter;
  }
}
