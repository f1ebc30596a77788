/*
 * Dagger-style factory for MainBottomSheetManager: create stores seven providers, and each get
 * takes one value from every provider in field order and passes them to newInstance, which calls
 * the manager's constructor with them by position. Nothing is cached, so every get returns a new
 * manager.
 */
package pelretor;

import app.core3.ResourceProvider;

import app.curtain.CurtainController;

import app.factories.RatingDialogNavigator;

import app.log.TaggedLogger;

import app.main.offset.MapOffsetProvider;

import app.main2.MainScreenStateController;

import providers.CurtainFeatureToggle;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PresenterDependencyFactory implements Factory<MainBottomSheetManager> {
  private final Provider<MapOffsetProvider> firstProvider;

  private final Provider<TaggedLogger> secondProvider;

  private final Provider<RatingDialogNavigator> thirdProvider;

  private final Provider<CurtainFeatureToggle> fourthProvider;

  private final Provider<MainScreenStateController> fifthProvider;

  private final Provider<ResourceProvider> sixthProvider;

  /**
   * CurtainFeatureToggle and CurtainController arrive as separate providers and go to positions
   * four and seven of the manager's constructor.
   */
  private final Provider<CurtainController> seventhProvider;

  /**
   * Private, so instances come only through create, which passes the seven providers in the
   * constructor's order.
   */
  private PresenterDependencyFactory(Provider<MapOffsetProvider> firstProvider,
      Provider<TaggedLogger> secondProvider, Provider<RatingDialogNavigator> thirdProvider,
      Provider<CurtainFeatureToggle> fourthProvider,
      Provider<MainScreenStateController> fifthProvider,
      Provider<ResourceProvider> sixthProvider, Provider<CurtainController> seventhProvider) {

    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
    this.sixthProvider = sixthProvider;
    this.seventhProvider = seventhProvider;
  }

  public static PresenterDependencyFactory create(Provider<MapOffsetProvider> firstProvider,
      Provider<TaggedLogger> secondProvider, Provider<RatingDialogNavigator> thirdProvider,
      Provider<CurtainFeatureToggle> fourthProvider,
      Provider<MainScreenStateController> fifthProvider,
      Provider<ResourceProvider> sixthProvider, Provider<CurtainController> seventhProvider) {

    return new PresenterDependencyFactory(firstProvider, secondProvider, thirdProvider,
        fourthProvider, fifthProvider, sixthProvider, seventhProvider);
  }

  /**
   * Usable without providers when the seven values are already at hand; get also goes through it,
   * so the constructor call exists only here.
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

    // The seven provider types all differ, so calling them out of order here fails to compile; an
    // exception from any provider ends get without building a manager.
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get(), sixthProvider.get(), seventhProvider.get());
  }
}
