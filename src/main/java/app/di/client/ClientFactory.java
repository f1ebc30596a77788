/*
 * Builds UnreadCounterPresenter instances for Dagger: create stores two providers, and each get
 * call pulls a ChatMessagesController and an OrderService from them and hands both to newInstance.
 */
package app.di.client;

import app.chat.files.ChatMessagesController;
import app.informationscreen.di.OrderService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ClientFactory implements Factory<UnreadCounterPresenter> {
    private final Provider<ChatMessagesController> resourceProvider;
    private final Provider<OrderService> apiProvider;

    private ClientFactory(Provider<ChatMessagesController> provider, Provider<OrderService> provider2) {
        this.resourceProvider = provider;
        this.apiProvider = provider2;
    }

    @Override
    public UnreadCounterPresenter get() {
        // Both providers are asked again on every call, so whether the presenter gets shared or
        // new dependencies depends on how those providers are scoped.
        return newInstance(this.resourceProvider.get(), this.apiProvider.get());
    }

    public static ClientFactory create(Provider<ChatMessagesController> provider, Provider<OrderService> provider2) {
        return new ClientFactory(provider, provider2);
    }

    public static UnreadCounterPresenter newInstance(ChatMessagesController chatMessagesController, OrderService orderService) {
        return new UnreadCounterPresenter(chatMessagesController, orderService);
    }
}
