/*
 * Assigns a SelectPassengerPresenter to a PassengersFragment's presenter field, overwriting any
 * earlier value.
 */
package app.contacts.passengers;

import app.contacts.select.SelectPassengerPresenter;

public final class EntityInjector {
  public static void injectPresenter(PassengersFragment fragment, SelectPassengerPresenter presenter) {
    fragment.presenter = presenter;
  }
}
