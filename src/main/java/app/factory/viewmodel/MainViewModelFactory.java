/*
 * Creates a MainViewModel from a list of BaseViewModel2 instances taken from one provider on each
 * get call. The wildcard type lets the list mix view models with different type arguments. The
 * factory does not copy or check the list, so rules on ordering or emptiness are left to
 * MainViewModel.
 */
package app.factory.viewmodel;

import com.zennomex.presentation.main.mainfragment.root.viewmodel.MainViewModel;

import java.util.List;

import app.core.ui.BaseViewModel2;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MainViewModelFactory implements Factory<MainViewModel> {
  private final Provider<List<BaseViewModel2<?>>> itemsProvider;

  private MainViewModelFactory(Provider<List<BaseViewModel2<?>>> itemsProvider) {
    this.itemsProvider = itemsProvider;
  }

  @Override
  public MainViewModel get() {
    return newInstance(itemsProvider.get());
  }

  public static MainViewModelFactory create(
      Provider<List<BaseViewModel2<?>>> itemsProvider) {
    return new MainViewModelFactory(itemsProvider);
  }

  public static MainViewModel newInstance(List<BaseViewModel2<?>> items) {
    return new MainViewModel(items);
  }
}
