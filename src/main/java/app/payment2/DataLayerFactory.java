package app.payment2;

import c00.d_2;
import c00.i_2;

import app.payment.interactor.BankCardsInteractor;
import app.payment.interactor.BusinessCardsInteractor;
import app.payment.interactor.FamilyScoreInteractor;
import app.payment.interactor.PaymentsInteractor;
import app.payment.interactor.PersonalAccountInteractor;

/**
 * Builds PaymentProcessor from five payment interactors. A new processor is made on each get(),
 * and none is cached.
 */
public final class DataLayerFactory implements d_2<PaymentProcessor> {
  private final i_2<PaymentsInteractor> dataSourceProvider;

  private final i_2<BusinessCardsInteractor> repositoryProvider;

  private final i_2<BankCardsInteractor> mapperProvider;

  private final i_2<PersonalAccountInteractor> cacheProvider;

  private final i_2<FamilyScoreInteractor> clockProvider;

  private DataLayerFactory(i_2<PaymentsInteractor> dataSourceProvider,
      i_2<BusinessCardsInteractor> repositoryProvider,
      i_2<BankCardsInteractor> mapperProvider,
      i_2<PersonalAccountInteractor> cacheProvider,
      i_2<FamilyScoreInteractor> clockProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.repositoryProvider = repositoryProvider;
    this.mapperProvider = mapperProvider;
    this.cacheProvider = cacheProvider;
    this.clockProvider = clockProvider;
  }

  public static DataLayerFactory create(
      i_2<PaymentsInteractor> dataSourceProvider,
      i_2<BusinessCardsInteractor> repositoryProvider,
      i_2<BankCardsInteractor> mapperProvider,
      i_2<PersonalAccountInteractor> cacheProvider,
      i_2<FamilyScoreInteractor> clockProvider) {
    return new DataLayerFactory(dataSourceProvider, repositoryProvider, mapperProvider, cacheProvider, clockProvider);
  }

  /**
   * Arguments are positional: PaymentsInteractor, BusinessCardsInteractor, BankCardsInteractor,
   * PersonalAccountInteractor, FamilyScoreInteractor. Keep this order in step with the
   * PaymentProcessor constructor.
   */
  public static PaymentProcessor newInstance(PaymentsInteractor dataSource, BusinessCardsInteractor repository, BankCardsInteractor mapper, PersonalAccountInteractor cache, FamilyScoreInteractor clock) {
    return new PaymentProcessor(dataSource, repository, mapper, cache, clock);
  }

  @Override
  public PaymentProcessor get() {
    // Providers are read left to right. If one throws, the ones after it are not asked and no
    // processor is built.
    return newInstance(dataSourceProvider.get(), repositoryProvider.get(), mapperProvider.get(), cacheProvider.get(), clockProvider.get());
  }
}
