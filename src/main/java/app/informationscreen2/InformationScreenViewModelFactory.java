/*
 * Dagger factory for InformationScreenViewModel, which takes an interactor and a
 * ContentItemMapper. create stores a supplier for each of them. get() queries the interactor
 * supplier first, then the mapper supplier, and hands both results to newInstance, which
 * constructs a new view model on every call.
 */
package app.informationscreen2;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.infoscreen2.InformationScreenInteractor;
import com.zennomex.feature.informationscreen.presentation.viewmodel.InformationScreenViewModel;

public final class InformationScreenViewModelFactory implements Factory<InformationScreenViewModel> {
  /**
   * Supplies the interactor, the view model's first argument.
   */
  private final Provider<InformationScreenInteractor> interactorProvider;
  /**
   * Supplies the ContentItemMapper, the second argument; it is fetched after the interactor on
   * each get().
   */
  private final Provider<ContentItemMapper> stateProvider;

  private InformationScreenViewModelFactory(Provider<InformationScreenInteractor> informationScreenInteractorProvider,
      Provider<ContentItemMapper> contentItemMapperProvider) {
    this.interactorProvider = informationScreenInteractorProvider;
    this.stateProvider = contentItemMapperProvider;
  }

  public static InformationScreenViewModelFactory create(Provider<InformationScreenInteractor> informationScreenInteractorProvider,
      Provider<ContentItemMapper> contentItemMapperProvider) {
    return new InformationScreenViewModelFactory(informationScreenInteractorProvider, contentItemMapperProvider);
  }

  public static InformationScreenViewModel newInstance(InformationScreenInteractor informationScreenInteractor, ContentItemMapper contentItemMapper) {
    return new InformationScreenViewModel(informationScreenInteractor, contentItemMapper);
  }

  @Override
  public InformationScreenViewModel get() {
    return newInstance(this.interactorProvider.get(), this.stateProvider.get());
  }
}
