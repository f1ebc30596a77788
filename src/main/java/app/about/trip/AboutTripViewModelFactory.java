package app.about.trip;

import androidx.lifecycle.e0_2;

import com.zennomex.feature.rating.presentation.mvvm.about.AboutTripViewModel;

import uz.e_2;
import uz.i_2;

/**
 * Adapts the creator to the AboutTripBinding interface so callers pass only the handle.
 */
public final class AboutTripViewModelFactory implements AboutTripBinding {
  private final AboutTripViewModelCreator creator;

  AboutTripViewModelFactory(AboutTripViewModelCreator creator) {
    this.creator = creator;
  }

  @Override
  public AboutTripViewModel create(e0_2 handle) {
    return creator.createViewModel(handle);
  }

  /**
   * Wraps one factory in an i_2, so every get() yields this same instance.
   */
  public static i_2<AboutTripBinding> create(AboutTripViewModelCreator creator) {
    return e_2.a(new AboutTripViewModelFactory(creator));
  }
}
