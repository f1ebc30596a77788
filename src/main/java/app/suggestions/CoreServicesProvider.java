/*
 * A Dagger factory that builds an AddressSuggestionsInteractorImp from seven dependencies. of()
 * captures one provider per dependency, and get() pulls a value from each provider and hands them
 * to create(). Callers that already hold the instances can call create() directly and skip the
 * providers. Each get() call builds a new interactor. Whether the dependencies inside it are fresh
 * or shared depends on how each provider behaves.
 */
package app.suggestions;

import app.di.settings.FavoriteAddressesInteractor;
import activeorders.ActiveOrdersRepository;
import order.OrderRepository;
import tariffs2.TariffsInteractor;
import dagger.internal.Factory;
import allevex.FavoriteOrdersInteractor;
import javax.inject.Provider;
import cyralia.LastAddressesInteractor;
import service.ServiceProvider;

public final class CoreServicesProvider implements Factory<AddressSuggestionsInteractorImp> {
    /**
     * The seven providers are stored in the same order as create()'s parameters. Every type
     * differs, so a swapped argument fails to compile instead of miswiring at run time.
     */
    private final Provider<LastAddressesInteractor> firstDependency;
    private final Provider<FavoriteAddressesInteractor> secondDependency;
    private final Provider<FavoriteOrdersInteractor> thirdDependency;
    private final Provider<TariffsInteractor> fourthDependency;
    private final Provider<ActiveOrdersRepository> fifthDependency;
    private final Provider<OrderRepository> sixthDependency;
    private final Provider<ServiceProvider> seventhDependency;

    private CoreServicesProvider(Provider<LastAddressesInteractor> firstDependency, Provider<FavoriteAddressesInteractor> secondDependency, Provider<FavoriteOrdersInteractor> thirdDependency, Provider<TariffsInteractor> fourthDependency, Provider<ActiveOrdersRepository> fifthDependency, Provider<OrderRepository> sixthDependency, Provider<ServiceProvider> seventhDependency) {
        this.firstDependency = firstDependency;
        this.secondDependency = secondDependency;
        this.thirdDependency = thirdDependency;
        this.fourthDependency = fourthDependency;
        this.fifthDependency = fifthDependency;
        this.sixthDependency = sixthDependency;
        this.seventhDependency = seventhDependency;
    }

    /**
     * Stores the providers without calling them, so no dependency is resolved until get() runs.
     */
    public static CoreServicesProvider of(Provider<LastAddressesInteractor> firstDependency, Provider<FavoriteAddressesInteractor> secondDependency, Provider<FavoriteOrdersInteractor> thirdDependency, Provider<TariffsInteractor> fourthDependency, Provider<ActiveOrdersRepository> fifthDependency, Provider<OrderRepository> sixthDependency, Provider<ServiceProvider> seventhDependency) {
        return new CoreServicesProvider(firstDependency, secondDependency, thirdDependency, fourthDependency, fifthDependency, sixthDependency, seventhDependency);
    }

    /**
     * Passes the instances straight to the constructor with no null checks of its own.
     */
    public static AddressSuggestionsInteractorImp create(LastAddressesInteractor lastAddressesInteractor, FavoriteAddressesInteractor favoriteAddressesInteractor, FavoriteOrdersInteractor favoriteOrdersInteractor, TariffsInteractor tariffsInteractor, ActiveOrdersRepository activeOrdersSource, OrderRepository orderRepository, ServiceProvider serviceProvider) {
        return new AddressSuggestionsInteractorImp(lastAddressesInteractor, favoriteAddressesInteractor, favoriteOrdersInteractor, tariffsInteractor, activeOrdersSource, orderRepository, serviceProvider);
    }

    @Override
    public AddressSuggestionsInteractorImp get() {
        // Calls every provider's get() in field order, one through seven, on each invocation. A
        // provider that throws stops construction before the interactor exists.
        return create(firstDependency.get(), secondDependency.get(), thirdDependency.get(), fourthDependency.get(), fifthDependency.get(), sixthDependency.get(), seventhDependency.get());
    }
}
