package app.feature.rating;

import androidx.lifecycle.e0_2;

import com.zennomex.feature.rating.presentation.mvvm.TipsAndRatingViewModel;

import app.di.base.Provider;
import app.di.base.Providers;

/**
 * Creates a TipsAndRatingViewModel per saved-state handle, which the handle makes necessary
 * because it cannot come from the dependency graph.
 */
public final class RatingViewModelFactoryImpl implements HasTipsAndRatingViewModel {
    private final RatingViewModelDependencies dependencies;

    RatingViewModelFactoryImpl(RatingViewModelDependencies ratingViewModelDependencies) {
        this.dependencies = ratingViewModelDependencies;
    }

    /**
     * Returns a provider that always yields this one factory instance.
     */
    public static Provider<HasTipsAndRatingViewModel> create(RatingViewModelDependencies ratingViewModelDependencies) {
        return Providers.of(new RatingViewModelFactoryImpl(ratingViewModelDependencies));
    }

    @Override
    public TipsAndRatingViewModel create(e0_2 savedStateHandle) {
        return this.dependencies.createViewModel(savedStateHandle);
    }
}
