/*
 * Adapts an AboutTripViewModelCreator to the AboutTripBinding interface by forwarding each
 * create(handle) call to it.
 */
package app.about.trip;

import androidx.lifecycle.SavedStateHandle;

import com.zennomex.feature.rating.presentation.mvvm.about.AboutTripViewModel;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class AboutTripViewModelFactory implements AboutTripBinding {
  private final AboutTripViewModelCreator creator;

  AboutTripViewModelFactory(AboutTripViewModelCreator creator) {
    this.creator = creator;
  }

  @Override
  public AboutTripViewModel create(SavedStateHandle handle) {
    // Each call ends in a fresh AboutTripViewModel from newViewModel, and the creator asks its
    // formatter provider again every time.
    return creator.createViewModel(handle);
  }

  /**
   * Wraps one factory in an Provider, so every get() yields this same instance.
   */
  public static Provider<AboutTripBinding> create(AboutTripViewModelCreator creator) {
    return InstanceFactory.create(new AboutTripViewModelFactory(creator));
  }
}
