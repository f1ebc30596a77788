package calculation;

import app.bonus.DiscountCalculator;

import app.configuration.ZalvoTraInteractor;
import app.configuration.CrossZalvoTraInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Dagger factory for DiscountCalculator that delegates to
 * CalculationModule.provideBonusesCalculator, using both the city and the cross-city settings
 * interactors.
 */
public final class DiscountCalculatorFactory implements Factory<DiscountCalculator> {
  private final CalculationModule module;

  private final Provider<ZalvoTraInteractor> zalvoTraInteractorProvider;

  private final Provider<CrossZalvoTraInteractor> crossZalvoTraInteractorProvider;

  private DiscountCalculatorFactory(CalculationModule module,
      Provider<ZalvoTraInteractor> zalvoTraInteractorProvider,
      Provider<CrossZalvoTraInteractor> crossZalvoTraInteractorProvider) {
    this.module = module;
    this.zalvoTraInteractorProvider = zalvoTraInteractorProvider;
    this.crossZalvoTraInteractorProvider = crossZalvoTraInteractorProvider;
  }

  public static DiscountCalculatorFactory create(CalculationModule module,
      Provider<ZalvoTraInteractor> zalvoTraInteractorProvider,
      Provider<CrossZalvoTraInteractor> crossZalvoTraInteractorProvider) {
    return new DiscountCalculatorFactory(module, zalvoTraInteractorProvider,
        crossZalvoTraInteractorProvider);
  }

  /**
   * The module must return a non-null calculator, since Preconditions.checkNotNull throws on null.
   * The order of the two interactor arguments must match the module method.
   */
  public static DiscountCalculator newInstance(CalculationModule instance,
      ZalvoTraInteractor zalvoTraInteractor,
      CrossZalvoTraInteractor crossZalvoTraInteractor) {
    return Preconditions.checkNotNull(
        instance.provideBonusesCalculator(zalvoTraInteractor, crossZalvoTraInteractor));
  }

  @Override
  public DiscountCalculator get() {
    return newInstance(module, zalvoTraInteractorProvider.get(),
        crossZalvoTraInteractorProvider.get());
  }
}
