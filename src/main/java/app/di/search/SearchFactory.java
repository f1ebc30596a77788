/*
 * Builds OrderAnalyticsInteractorImpl objects from seven dependencies covering active orders,
 * order preparation and submission, analytics storage, ETA calculation, tariffs and consultation
 * storage. create() stores one Provider handle per dependency without resolving anything. get()
 * resolves all seven, in the same order as the fields, and hands them to the static provide(),
 * which calls the interactor constructor. The factory keeps no other state, so every get() call
 * yields a newly constructed interactor.
 */
package app.di.search;

import app.order.cache.ConsultationStorage;
import app.order.preparing.OrderSubmitter;
import app.order.preparing.PreparingOrderInteractor;
import app.order.tracking.ActiveOrdersSource;
import app.driver2.EtaCalculator;
import tariffs2.TariffsInteractor;

import order.repository.AnalyticsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SearchFactory implements Factory<OrderAnalyticsInteractorImpl> {
  private final Provider<ActiveOrdersSource> activeOrdersSource;

  private final Provider<PreparingOrderInteractor> preparingOrderInteractor;

  private final Provider<OrderSubmitter> orderSubmitter;

  private final Provider<AnalyticsRepository> analyticsRepository;

  private final Provider<EtaCalculator> etaCalculator;

  private final Provider<TariffsInteractor> tariffsInteractor;

  private final Provider<ConsultationStorage> consultationStorage;

  /**
   * Private so that create() is the only way to build the factory; each parameter is stored as
   * given, with no null check.
   */
  private SearchFactory(Provider<ActiveOrdersSource> activeOrdersSource, Provider<PreparingOrderInteractor> preparingOrderInteractor,
                        Provider<OrderSubmitter> orderSubmitter, Provider<AnalyticsRepository> analyticsRepository,
                        Provider<EtaCalculator> etaCalculator, Provider<TariffsInteractor> tariffsInteractor,
                        Provider<ConsultationStorage> consultationStorage) {
    this.activeOrdersSource = activeOrdersSource;
    this.preparingOrderInteractor = preparingOrderInteractor;
    this.orderSubmitter = orderSubmitter;
    this.analyticsRepository = analyticsRepository;
    this.etaCalculator = etaCalculator;
    this.tariffsInteractor = tariffsInteractor;
    this.consultationStorage = consultationStorage;
  }

  public static SearchFactory create(Provider<ActiveOrdersSource> activeOrdersSource, Provider<PreparingOrderInteractor> preparingOrderInteractor,
                                     Provider<OrderSubmitter> orderSubmitter, Provider<AnalyticsRepository> analyticsRepository,
                                     Provider<EtaCalculator> etaCalculator, Provider<TariffsInteractor> tariffsInteractor,
                                     Provider<ConsultationStorage> consultationStorage) {
    return new SearchFactory(activeOrdersSource, preparingOrderInteractor, orderSubmitter, analyticsRepository, etaCalculator, tariffsInteractor,
            consultationStorage);
  }

  /**
   * Usable directly by callers that already hold all seven instances; the arguments are forwarded
   * to the constructor in exactly the order received.
   */
  public static OrderAnalyticsInteractorImpl provide(ActiveOrdersSource activeOrdersSource,
                                                     PreparingOrderInteractor preparingOrderInteractor,
                                                     OrderSubmitter orderSubmitter, AnalyticsRepository analyticsRepository,
                                                     EtaCalculator etaCalculator, TariffsInteractor tariffsInteractor,
                                                     ConsultationStorage consultationStorage) {
    return new OrderAnalyticsInteractorImpl(activeOrdersSource, preparingOrderInteractor, orderSubmitter,
            analyticsRepository, etaCalculator, tariffsInteractor, consultationStorage);
  }

  @Override
  public OrderAnalyticsInteractorImpl get() {
    // Java evaluates these get() calls left to right, so the active orders source is resolved
    // first and the consultation storage last; if any Provider throws, the later ones are not
    // resolved and no interactor is built.
    return provide(this.activeOrdersSource.get(), this.preparingOrderInteractor.get(), this.orderSubmitter.get(), this.analyticsRepository.get(),
            this.etaCalculator.get(), this.tariffsInteractor.get(), this.consultationStorage.get());
  }
}
