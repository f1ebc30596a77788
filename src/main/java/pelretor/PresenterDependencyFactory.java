package pelretor;

import app.core3.ResourceProvider;

import app.curtain.CurtainController;

import app.factories.RatingDialogNavigator;

import app.log.TaggedLogger;

import app.main.offset.MapOffsetProvider;

import app.main2.MainScreenStateController;

import providers.CurtainFeatureToggle;

import uz.d_2;
import uz.i_2;

/**
 * Builds a MainBottomSheetManager from seven providers, calling each one on every get, so this
 * factory itself never caches a manager.
 */
public final class PresenterDependencyFactory implements d_2<MainBottomSheetManager> {
  private final i_2<MapOffsetProvider> firstProvider;

  private final i_2<TaggedLogger> secondProvider;

  private final i_2<RatingDialogNavigator> thirdProvider;

  private final i_2<CurtainFeatureToggle> fourthProvider;

  private final i_2<MainScreenStateController> fifthProvider;

  private final i_2<ResourceProvider> sixthProvider;

  private final i_2<CurtainController> seventhProvider;

  private PresenterDependencyFactory(i_2<MapOffsetProvider> firstProvider,
      i_2<TaggedLogger> secondProvider, i_2<RatingDialogNavigator> thirdProvider,
      i_2<CurtainFeatureToggle> fourthProvider,
      i_2<MainScreenStateController> fifthProvider,
      i_2<ResourceProvider> sixthProvider, i_2<CurtainController> seventhProvider) {

    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
    this.sixthProvider = sixthProvider;
    this.seventhProvider = seventhProvider;
  }

  public static PresenterDependencyFactory create(i_2<MapOffsetProvider> firstProvider,
      i_2<TaggedLogger> secondProvider, i_2<RatingDialogNavigator> thirdProvider,
      i_2<CurtainFeatureToggle> fourthProvider,
      i_2<MainScreenStateController> fifthProvider,
      i_2<ResourceProvider> sixthProvider, i_2<CurtainController> seventhProvider) {

    return new PresenterDependencyFactory(firstProvider, secondProvider, thirdProvider,
        fourthProvider, fifthProvider, sixthProvider, seventhProvider);
  }

  /**
   * Parameters are forwarded positionally to the MainBottomSheetManager constructor; the numbered
   * names only record position, so reordering here must match that constructor.
   */
  public static MainBottomSheetManager newInstance(MapOffsetProvider firstParam,
      TaggedLogger secondParam, RatingDialogNavigator thirdParam,
      CurtainFeatureToggle fourthParam, MainScreenStateController fifthParam,
      ResourceProvider sixthParam, CurtainController seventhParam) {

    return new MainBottomSheetManager(firstParam, secondParam, thirdParam, fourthParam,
        fifthParam, sixthParam, seventhParam);
  }

  @Override
  public MainBottomSheetManager get() {

    // Providers are read left to right in declaration order, which is the order in which any of
    // them would be created on first use.
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get(), sixthProvider.get(), seventhProvider.get());
  }
}
