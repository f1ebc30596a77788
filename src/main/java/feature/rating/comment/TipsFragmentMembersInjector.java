package feature.rating.comment;

import app.rating.di2.TipsScreen;

/**
 * Members injector of TipsFragment (Dagger's generated form): sets its @Inject field.
 */
public final class TipsFragmentMembersInjector {

  private TipsFragmentMembersInjector() {
  }

  public static void injectMembers(TipsFragment instance, TipsScreen viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
