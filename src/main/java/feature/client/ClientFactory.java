/*
 * Dagger factory that produces a Client by passing a Context and FeatureToggles to
 * AuctionSetting.instance.provideClient, throwing NullPointerException if that method returns
 * null; FeatureComponent wraps it in DoubleCheck, so there the client is built once per component.
 */
package feature.client;

import android.content.Context;

import featuretoggle.FeatureToggles;
import client.Client;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ClientFactory implements Factory<Client> {
  private final Provider<Context> contextProvider;

  /**
   * Despite its name, this provider yields the FeatureToggles object passed to provideClient.
   */
  private final Provider<FeatureToggles> tokenProvider;

  private ClientFactory(Provider<Context> contextProvider, Provider<FeatureToggles> tokenProvider) {
    this.contextProvider = contextProvider;
    this.tokenProvider = tokenProvider;
  }

  public static ClientFactory create(Provider<Context> contextProvider,
      Provider<FeatureToggles> tokenProvider) {
    return new ClientFactory(contextProvider, tokenProvider);
  }

  public static Client newInstance(Context context, FeatureToggles tokens) {
    return Preconditions.checkNotNullFromProvides(AuctionSetting.instance.provideClient(context, tokens));
  }

  @Override
  public Client get() {
    return newInstance(contextProvider.get(), tokenProvider.get());
  }
}
