package feature.rating;

import androidx.lifecycle.SavedStateHandle;

import com.zennomex.feature.rating.presentation.mvvm.rating.RatingViewModel;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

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
  public RatingViewModel create(SavedStateHandle stateHandle) {
    return creator.createViewModel(stateHandle);
  }

  /**
   * Wraps one factory instance in an Provider so it can be handed out where a provider is expected.
   */
  public static Provider<RatingViewModelAssistedFactory> create(RatingViewModelCreator creator) {
    return InstanceFactory.create(new RatingViewModelFactory(creator));
  }
}
