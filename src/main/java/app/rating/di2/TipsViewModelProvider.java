/*
 * Adapts TipsViewModelFactory to TipsScreen: create() wraps one adapter in InstanceFactory, so
 * every injection gets that same adapter, and each create(owner) call forwards to
 * factory.createViewModel.
 */
package app.rating.di2;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

import com.zennomex.feature.rating.presentation.mvvm.tips.TipsViewModel;

public final class TipsViewModelProvider implements TipsScreen {
  private final TipsViewModelFactory factory;

  TipsViewModelProvider(TipsViewModelFactory factory) {
    this.factory = factory;
  }

  public static Provider<TipsScreen> create(TipsViewModelFactory factory) {
    return InstanceFactory.create(new TipsViewModelProvider(factory));
  }

  @Override
  public TipsViewModel create(SavedStateHandle owner) {
    return factory.createViewModel(owner);
  }
}
