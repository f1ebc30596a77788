package app.about.trip;

import androidx.lifecycle.e0_2;

import app.device.PriceFormatter;

import com.zennomex.feature.rating.presentation.mvvm.about.AboutTripViewModel;

import uz.i_2;

/**
 * Builds AboutTripViewModel from a handle plus a PriceFormatter resolved from the provider.
 */
public final class AboutTripViewModelCreator {
  private final i_2<PriceFormatter> stateProvider;

  private AboutTripViewModelCreator(i_2<PriceFormatter> stateProvider) {
    this.stateProvider = stateProvider;
  }

  public AboutTripViewModel createViewModel(e0_2 handle) {
    // The formatter is fetched on every call, so scoping is decided by the provider.
    return newViewModel(handle,stateProvider.get());
  }

  public static AboutTripViewModelCreator create(i_2<PriceFormatter> stateProvider) {
    return new AboutTripViewModelCreator(stateProvider);
  }

  public static AboutTripViewModel newViewModel(e0_2 handle,
       PriceFormatter state) {
    return new AboutTripViewModel(handle,state);
  }
}
