/*
 * Field injector for TipsAndRatingActivity; each method writes one field, named in its body: a
 * RateDialogIntentFactory to mainScreenIntentFactoryProxy, a NavigatorHolder to navigatorHolder
 * and a TipsAndRatingBinding to viewModelFactory.
 */
package app.rating.injection;

import app.rating.finish.TipsAndRatingBinding;
import ratedialog.RateDialogIntentFactory;

import com.zennomex.feature.rating.presentation.activity.TipsAndRatingActivity;

import com.github.terrakok.cicerone.NavigatorHolder;

public final class TipsAndRatingActivityInjector {
  public static void injectRatingPresenter(TipsAndRatingActivity activity,
      RateDialogIntentFactory f) {
    activity.mainScreenIntentFactoryProxy = f;
  }

  public static void injectTipsPresenter(TipsAndRatingActivity activity,
      NavigatorHolder navigatorHolder) {
    activity.navigatorHolder = navigatorHolder;
  }

  public static void injectTipsNavigator(TipsAndRatingActivity activity,
      TipsAndRatingBinding progressPresenter) {
    activity.viewModelFactory = progressPresenter;
  }
}
