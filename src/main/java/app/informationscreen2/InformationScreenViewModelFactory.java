package app.informationscreen2;

import c00.d_2;
import c00.i_2;

import app.infoscreen2.InformationScreenInteractor;
import com.zennomex.feature.informationscreen.presentation.viewmodel.InformationScreenViewModel;

/**
 * Builds a new InformationScreenViewModel on every get(), with both dependencies resolved from
 * their providers on each call.
 */
public final class InformationScreenViewModelFactory implements d_2<InformationScreenViewModel> {
  private final i_2<InformationScreenInteractor> interactorProvider;
  /**
   * Supplies the ContentItemMapper, the second constructor argument.
   */
  private final i_2<ContentItemMapper> stateProvider;

  private InformationScreenViewModelFactory(i_2<InformationScreenInteractor> informationScreenInteractorProvider,
      i_2<ContentItemMapper> contentItemMapperProvider) {
    this.interactorProvider = informationScreenInteractorProvider;
    this.stateProvider = contentItemMapperProvider;
  }

  public static InformationScreenViewModelFactory create(i_2<InformationScreenInteractor> informationScreenInteractorProvider,
      i_2<ContentItemMapper> contentItemMapperProvider) {
    return new InformationScreenViewModelFactory(informationScreenInteractorProvider, contentItemMapperProvider);
  }

  public static InformationScreenViewModel newInstance(InformationScreenInteractor informationScreenInteractor, ContentItemMapper contentItemMapper) {
    return new InformationScreenViewModel(informationScreenInteractor, contentItemMapper);
  }

  @Override
  public InformationScreenViewModel get() {
    // The interactor is resolved first, then the mapper, matching the constructor's parameter
    // order.
    return newInstance(this.interactorProvider.get(), this.stateProvider.get());
  }
}
