package feature.rating;

import androidx.lifecycle.e0_2;

import com.zennomex.feature.rating.presentation.mvvm.rating.RatingViewModel;

import uz.e_2;
import uz.i_2;

/**
 * Passes the state handle from each create call to the creator, which supplies every other
 * dependency.
 */
public final class RatingViewModelFactory implements RatingViewModelAssistedFactory {
  private final RatingViewModelCreator creator;

  RatingViewModelFactory(RatingViewModelCreator creator) {
    this.creator = creator;
  }

  @Override
  public RatingViewModel create(e0_2 stateHandle) {
    return creator.createViewModel(stateHandle);
  }

  /**
   * Wraps one factory instance in an i_2 so it can be handed out where a provider is expected.
   */
  public static i_2<RatingViewModelAssistedFactory> create(RatingViewModelCreator creator) {
    return e_2.a(new RatingViewModelFactory(creator));
  }
}
