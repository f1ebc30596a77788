/*
 * Factory that wraps a HistoryOrdersClient into a new HistoryOrdersEntryPresenter. The client
 * provider is queried on every get(), and each call yields a distinct presenter. The static
 * provide method performs the same construction for callers that already hold a client.
 */
package historyorders;

import dagger.internal.Factory;
import dagger.internal.Provider;

import history.HistoryOrdersClient;

/**
 * Фабрика для {@link HistoryOrdersEntryPresenter} с заданными параметрами.
 */
public final class ProviderFactory implements Factory<HistoryOrdersEntryPresenter> {

    private final Provider<HistoryOrdersClient> clientProvider;

    private ProviderFactory(Provider<HistoryOrdersClient> clientProvider) {

        this.clientProvider = clientProvider;
    }

    public static ProviderFactory create(Provider<HistoryOrdersClient> clientProvider) {

        return new ProviderFactory(clientProvider);
    }

    public static HistoryOrdersEntryPresenter provide(HistoryOrdersClient client) {

        return new HistoryOrdersEntryPresenter(client);
    }

    @Override
    public HistoryOrdersEntryPresenter get() {

        return provide(clientProvider.get());
    }
}
