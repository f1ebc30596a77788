/*
 * Builds AboutTripViewModel instances that pair a caller-supplied SavedStateHandle with a
 * PriceFormatter. createViewModel pulls the formatter from the held provider and delegates to the
 * static newViewModel, which callers holding both values can also use directly.
 */
package app.about.trip;

import androidx.lifecycle.SavedStateHandle;

import app.core.price.PriceFormatter;

import com.zennomex.feature.rating.presentation.mvvm.about.AboutTripViewModel;

import dagger.internal.Provider;

public final class AboutTripViewModelCreator {
  private final Provider<PriceFormatter> stateProvider;

  private AboutTripViewModelCreator(Provider<PriceFormatter> stateProvider) {
    this.stateProvider = stateProvider;
  }

  public AboutTripViewModel createViewModel(SavedStateHandle handle) {
    // The provider is queried on every call, so whether two view models share one formatter
    // depends on how that provider is scoped.
    return newViewModel(handle,stateProvider.get());
  }

  public static AboutTripViewModelCreator create(Provider<PriceFormatter> stateProvider) {
    return new AboutTripViewModelCreator(stateProvider);
  }

  public static AboutTripViewModel newViewModel(SavedStateHandle handle,
       PriceFormatter state) {
    return new AboutTripViewModel(handle,state);
  }
}
