/*
 * Implements TipsView by passing view-model creation to a TipsViewModelFactory; create wraps one
 * such instance in a Provider through Providers.create.
 */
package app.rating.tips2;

import androidx.lifecycle.SavedStateHandle;

import com.zennomex.feature.rating.presentation.mvvm.tips.TipsViewModel;

import app.support.Providers;
import dagger.internal.Provider;

public final class TipsViewModelCreatorImpl implements TipsView {
    private final TipsViewModelFactory factory;

    TipsViewModelCreatorImpl(TipsViewModelFactory tipsViewModelFactory) {
        this.factory = tipsViewModelFactory;
    }

    public static Provider<TipsView> create(TipsViewModelFactory tipsViewModelFactory) {
        return Providers.create(new TipsViewModelCreatorImpl(tipsViewModelFactory));
    }

    @Override
    public TipsViewModel createViewModel(SavedStateHandle handle) {
        // Hands the SavedStateHandle straight through; the factory resolves every other dependency
        // itself.
        return this.factory.createViewModel(handle);
    }
}
