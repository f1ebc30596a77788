package app.rating.finish;

import androidx.lifecycle.e0_2;

import c00.i_2;

import com.zennomex.feature.rating.presentation.mvvm.TipsAndRatingViewModel;

public final class RatingViewModelFactory implements TipsAndRatingBinding{
    private final RatingViewModelComponent component;

    RatingViewModelFactory(RatingViewModelComponent component) {
        this.component = component;
    }

    public static i_2 <TipsAndRatingBinding> create(RatingViewModelComponent component) {
        return c00.e_2.a(new RatingViewModelFactory(component));
    }

    @Override
    public TipsAndRatingViewModel create(e0_2 fullyFrawnOwner) {
        return component.getViewModel(fullyFrawnOwner);
    }
}
