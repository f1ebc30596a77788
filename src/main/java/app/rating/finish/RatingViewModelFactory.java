/*
 * Adapts RatingViewModelComponent to TipsAndRatingBinding: create(SavedStateHandle) only forwards
 * to getViewModel(), and the static create() wraps one factory in a Dagger InstanceFactory, so
 * every lookup returns that same object.
 */
package app.rating.finish;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Provider;

import com.zennomex.feature.rating.presentation.mvvm.TipsAndRatingViewModel;

public final class RatingViewModelFactory implements TipsAndRatingBinding{
    private final RatingViewModelComponent component;

    RatingViewModelFactory(RatingViewModelComponent component) {
        this.component = component;
    }

    public static Provider <TipsAndRatingBinding> create(RatingViewModelComponent component) {
        return dagger.internal.InstanceFactory.create(new RatingViewModelFactory(component));
    }

    @Override
    public TipsAndRatingViewModel create(SavedStateHandle fullyFrawnOwner) {
        return component.getViewModel(fullyFrawnOwner);
    }
}
