/*
 * Dagger factory for MessagingInteractorImp. create() stores a MessagingRepository provider, and
 * each get() reads that provider and hands its value to newInstance, which builds a fresh
 * interactor.
 */
package app.messaging2;

import app.factory.item.MessagingRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ConfigPresenterFactory implements Factory<MessagingInteractorImp> {
    private final Provider<MessagingRepository> storageProvider;

    private ConfigPresenterFactory(Provider<MessagingRepository> provider) {
        this.storageProvider = provider;
    }

    public static ConfigPresenterFactory create(Provider<MessagingRepository> provider) {
        return new ConfigPresenterFactory(provider);
    }

    /**
     * Builds the interactor directly from a repository, without any provider, for callers that
     * already hold one.
     */
    public static MessagingInteractorImp newInstance(MessagingRepository messagingRepository) {
        return new MessagingInteractorImp(messagingRepository);
    }

    @Override // dagger.internal.Factory
    public MessagingInteractorImp get() {
        return newInstance(this.storageProvider.get());
    }
}
