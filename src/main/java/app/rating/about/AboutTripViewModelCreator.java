/*
 * Builds AboutTripViewModel objects that need a SavedStateHandle known only at creation time. On
 * each createViewModel call, the PriceFormatter comes from the stored provider while the caller
 * passes in the handle, and newInstance joins the two.
 */
package app.rating.about;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Provider;

import app.core.price.PriceFormatter;

import com.zennomex.feature.rating.presentation.mvvm.about.AboutTripViewModel;

public final class AboutTripViewModelCreator {

    private final Provider<PriceFormatter> provider;

    private AboutTripViewModelCreator(Provider<PriceFormatter> provider) {
        this.provider = provider;
    }

    public static AboutTripViewModelCreator of(Provider<PriceFormatter> provider) {
        return new AboutTripViewModelCreator(provider);
    }

    public static AboutTripViewModel newInstance(SavedStateHandle savedStateRegistryOwner, PriceFormatter ratingPostTripPriceFormatter) {
        return new AboutTripViewModel(savedStateRegistryOwner, ratingPostTripPriceFormatter);
    }

    public AboutTripViewModel createViewModel(SavedStateHandle savedStateRegistryOwner) {
        return newInstance(savedStateRegistryOwner, provider.get());
    }
}
