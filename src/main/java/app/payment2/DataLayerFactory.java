/*
 * Builds PaymentProcessor objects from five payment and account interactors. create stores one
 * provider per interactor, and get() reads all five and passes them through newInstance to the
 * PaymentProcessor constructor. The factory keeps only the five final provider fields, so each
 * get() returns a new processor.
 */
package app.payment2;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.payment.interactor.BankCardsInteractor;
import app.payment.interactor.BusinessCardsInteractor;
import app.payment.interactor.FamilyScoreInteractor;
import app.payment.interactor.PaymentsInteractor;
import app.family.PersonalAccountInteractor;

public final class DataLayerFactory implements Factory<PaymentProcessor> {
  private final Provider<PaymentsInteractor> dataSourceProvider;

  /**
   * GatewayFactory takes the same BusinessCardsInteractor type for PaymentValidator.
   */
  private final Provider<BusinessCardsInteractor> repositoryProvider;

  private final Provider<BankCardsInteractor> mapperProvider;

  private final Provider<PersonalAccountInteractor> cacheProvider;

  private final Provider<FamilyScoreInteractor> clockProvider;

  /**
   * Private, so create is the only entry; providers are kept as given, and a null one fails only
   * when get() calls it.
   */
  private DataLayerFactory(Provider<PaymentsInteractor> dataSourceProvider,
      Provider<BusinessCardsInteractor> repositoryProvider,
      Provider<BankCardsInteractor> mapperProvider,
      Provider<PersonalAccountInteractor> cacheProvider,
      Provider<FamilyScoreInteractor> clockProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.repositoryProvider = repositoryProvider;
    this.mapperProvider = mapperProvider;
    this.cacheProvider = cacheProvider;
    this.clockProvider = clockProvider;
  }

  public static DataLayerFactory create(
      Provider<PaymentsInteractor> dataSourceProvider,
      Provider<BusinessCardsInteractor> repositoryProvider,
      Provider<BankCardsInteractor> mapperProvider,
      Provider<PersonalAccountInteractor> cacheProvider,
      Provider<FamilyScoreInteractor> clockProvider) {
    return new DataLayerFactory(dataSourceProvider, repositoryProvider, mapperProvider, cacheProvider, clockProvider);
  }

  public static PaymentProcessor newInstance(PaymentsInteractor dataSource, BusinessCardsInteractor repository, BankCardsInteractor mapper, PersonalAccountInteractor cache, FamilyScoreInteractor clock) {
    return new PaymentProcessor(dataSource, repository, mapper, cache, clock);
  }

  @Override
  public PaymentProcessor get() {
    // Reads PaymentsInteractor first and FamilyScoreInteractor last; if one provider throws, later
    // ones are not read. Three calls mean fifteen provider reads and three processors.
    return newInstance(dataSourceProvider.get(), repositoryProvider.get(), mapperProvider.get(), cacheProvider.get(), clockProvider.get());
  }
}
