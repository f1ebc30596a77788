package app.rating.about;

import androidx.lifecycle.e0_2;

import c00.e_2;
import c00.i_2;

import com.zennomex.feature.rating.presentation.mvvm.about.AboutTripViewModel;

/**
 * Each create call hands the owner to the creator, so every owner gets its own AboutTripViewModel
 * instead of a shared one.
 */
public final class AboutTripViewModelFactory implements AboutTripView {

    private final AboutTripViewModelCreator creator;

    AboutTripViewModelFactory(AboutTripViewModelCreator creator) {
        this.creator = creator;
    }

    public static i_2<AboutTripView> create(AboutTripViewModelCreator creator) {
        return e_2.a(new AboutTripViewModelFactory(creator));
    }

    @Override
    public AboutTripViewModel create(e0_2 owner) {
        return creator.createViewModel(owner);
    }
}
