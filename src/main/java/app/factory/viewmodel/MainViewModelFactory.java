package app.factory.viewmodel;

import com.zennomex.presentation.main.mainfragment.root.viewmodel.MainViewModel;

import java.util.List;

import app.ui.mvvm.StatefulViewModel;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds a view model over a list of child view models obtained from the provider on each get().
 */
public final class MainViewModelFactory implements Factory<MainViewModel> {
  private final Provider<List<StatefulViewModel<?>>> itemsProvider;

  private MainViewModelFactory(Provider<List<StatefulViewModel<?>>> itemsProvider) {
    this.itemsProvider = itemsProvider;
  }

  @Override
  public MainViewModel get() {
    // The list is requested anew on each call; whether its elements are shared across view models
    // depends on the provider.
    return newInstance(itemsProvider.get());
  }

  public static MainViewModelFactory create(
      Provider<List<StatefulViewModel<?>>> itemsProvider) {
    return new MainViewModelFactory(itemsProvider);
  }

  /**
   * The list is passed as given, without checking it for null or emptiness.
   */
  public static MainViewModel newInstance(List<StatefulViewModel<?>> items) {
    return new MainViewModel(items);
  }
}
