package app.sber.injection;

import com.zennomex.feature.payments.presentation.sber.settings.SberSpasiboSettingViewModel;

import app.core.price.PriceFormatter;

import p10.a_2;

/**
 * Assigns SberSpasiboSettingFragment fields directly. Those fields must stay reachable from this
 * package.
 */
public final class SberSpasiboInjector {
  public static void injectPresenter(SberSpasiboSettingFragment target, PriceFormatter priceFormatter) {
    target.priceFormatter = priceFormatter;
  }

  public static void injectViewModel(SberSpasiboSettingFragment target,
      a_2<SberSpasiboSettingViewModel> viewModelProvider) {
    // Stores the a_2 handle as given. No view model is created here.
    target.viewModelProvider = viewModelProvider;
  }
}
