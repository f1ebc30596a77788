package app.rating.about;

import androidx.lifecycle.e0_2;

import c00.i_2;

import app.core.price.PriceFormatter;

import com.zennomex.feature.rating.presentation.mvvm.about.AboutTripViewModel;

public final class AboutTripViewModelCreator {

    private final i_2<PriceFormatter> provider;

    private AboutTripViewModelCreator(i_2<PriceFormatter> provider) {
        this.provider = provider;
    }

    public static AboutTripViewModelCreator of(i_2<PriceFormatter> provider) {
        return new AboutTripViewModelCreator(provider);
    }

    /**
     * Takes both dependencies directly, so a caller that already holds a PriceFormatter can skip
     * the provider.
     */
    public static AboutTripViewModel newInstance(e0_2 savedStateRegistryOwner, PriceFormatter ratingPostTripPriceFormatter) {
        return new AboutTripViewModel(savedStateRegistryOwner, ratingPostTripPriceFormatter);
    }

    /**
     * The formatter is read from the provider on each call, not at construction, so building the
     * creator never resolves it.
     */
    public AboutTripViewModel createViewModel(e0_2 savedStateRegistryOwner) {
        return newInstance(savedStateRegistryOwner, provider.get());
    }
}
