package app.injection2;

import app.provider.cache.EntrancePresenter;

/**
 * Field injector: sets the presenter after the sheet is created, so the presenter is not available
 * in the sheet's constructor.
 */
public final class ViewMemberInjector {
  public static void injectHelper(EntranceBottomSheet instance, EntrancePresenter presenter) {
    // Overwrites any presenter already set; a null argument is stored as is.
    instance.presenter = presenter;
  }
}
