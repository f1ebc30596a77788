package app.rating.di2;

import androidx.lifecycle.e0_2;

import c00.InstanceFactory;
import c00.Provider;

import com.zennomex.feature.rating.presentation.mvvm.tips.TipsViewModel;

public final class TipsViewModelProvider implements TipsScreen {
  private final TipsViewModelFactory factory;

  TipsViewModelProvider(TipsViewModelFactory factory) {
    this.factory = factory;
  }

  /**
   * InstanceFactory hands out this one wrapper on every get().
   */
  public static Provider<TipsScreen> create(TipsViewModelFactory factory) {
    return InstanceFactory.create(new TipsViewModelProvider(factory));
  }

  @Override
  public TipsViewModel create(e0_2 owner) {
    return factory.createViewModel(owner);
  }
}
