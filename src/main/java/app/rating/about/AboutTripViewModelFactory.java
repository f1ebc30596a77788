/*
 * Adapts AboutTripViewModelCreator to the AboutTripView interface. create wraps one adapter in an
 * InstanceFactory, so that provider hands back the same adapter every time. Each
 * create(SavedStateHandle) call delegates to the creator for a new view model.
 */
package app.rating.about;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

import com.zennomex.feature.rating.presentation.mvvm.about.AboutTripViewModel;

public final class AboutTripViewModelFactory implements AboutTripView {

    private final AboutTripViewModelCreator creator;

    AboutTripViewModelFactory(AboutTripViewModelCreator creator) {
        this.creator = creator;
    }

    public static Provider<AboutTripView> create(AboutTripViewModelCreator creator) {
        return InstanceFactory.create(new AboutTripViewModelFactory(creator));
    }

    @Override
    public AboutTripViewModel create(SavedStateHandle owner) {
        return creator.createViewModel(owner);
    }
}
