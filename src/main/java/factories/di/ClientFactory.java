/*
 * Factory that creates a PriceDetailPresenter around a PriceFormatter. The formatter is resolved
 * from its provider only when get() runs, and each call builds a new presenter. provide can also
 * be called directly with an already resolved formatter.
 */
package factories.di;

import app.core.price.PriceFormatter;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Фабрика для {@link PriceDetailPresenter} с заданными параметрами
 */
public final class ClientFactory implements Factory<PriceDetailPresenter> {

    private final Provider<PriceFormatter> clientProvider;

    private ClientFactory(Provider<PriceFormatter> clientProvider) {

        this.clientProvider = clientProvider;
    }

    public static ClientFactory create(Provider<PriceFormatter> clientProvider) {

        return new ClientFactory(clientProvider);
    }

    public static PriceDetailPresenter provide(PriceFormatter priceFormat) {

        return new PriceDetailPresenter(priceFormat);
    }

    @Override
    public PriceDetailPresenter get() {

        return provide(clientProvider.get());
    }
}
