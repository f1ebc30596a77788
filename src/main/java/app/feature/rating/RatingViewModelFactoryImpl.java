/*
 * Adapts RatingViewModelDependencies to the HasTipsAndRatingViewModel interface:
 * create(SavedStateHandle) forwards the handle to createViewModel.
 */
package app.feature.rating;

import androidx.lifecycle.SavedStateHandle;

import com.zennomex.feature.rating.presentation.mvvm.TipsAndRatingViewModel;

import dagger.internal.Provider;
import dagger.internal.InstanceFactory;

public final class RatingViewModelFactoryImpl implements HasTipsAndRatingViewModel {
    private final RatingViewModelDependencies dependencies;

    RatingViewModelFactoryImpl(RatingViewModelDependencies ratingViewModelDependencies) {
        this.dependencies = ratingViewModelDependencies;
    }

    public static Provider<HasTipsAndRatingViewModel> create(RatingViewModelDependencies ratingViewModelDependencies) {
        // InstanceFactory returns this one wrapper from every get, so all callers share it, while
        // each create call still yields a new view model.
        return InstanceFactory.create(new RatingViewModelFactoryImpl(ratingViewModelDependencies));
    }

    @Override
    public TipsAndRatingViewModel create(SavedStateHandle savedStateHandle) {
        return this.dependencies.createViewModel(savedStateHandle);
    }
}
