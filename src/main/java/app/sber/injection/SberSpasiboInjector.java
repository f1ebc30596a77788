/*
 * Fills two fields of a SberSpasiboSettingFragment: the PriceFormatter goes to numberFormatter and
 * the view model Provider to viewModelProvider. Both are plain stores, so null is kept and a
 * repeat call overwrites.
 */
package app.sber.injection;

import com.zennomex.feature.payments.presentation.sber.settings.SberSpasiboSettingViewModel;

import app.core.price.PriceFormatter;
import sber.spasibo.settings.SberSpasiboSettingFragment;

import javax.inject.Provider;

public final class SberSpasiboInjector {
  public static void injectPriceFormat(SberSpasiboSettingFragment target, PriceFormatter priceFormatter) {
    target.numberFormatter = priceFormatter;
  }

  public static void injectViewModelProvider(SberSpasiboSettingFragment target,
      Provider<SberSpasiboSettingViewModel> viewModelProvider) {
    // Stores the Provider handle as given. No view model is created here.
    target.viewModelProvider = viewModelProvider;
  }
}
