/*
 * Builds the Google Play services SmsRetrieverClient from an Android Context by way of
 * SmsRetrieverModule; the Context is taken from its provider on every get(), and the module is
 * asked for a client each time.
 */
package factory;

import android.content.Context;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SmsRetrieverClientFactory implements Factory<SmsRetrieverClient> {
  private final Provider<Context> provider;

  private SmsRetrieverClientFactory(Provider<Context> provider) {
    this.provider = provider;
  }

  @Override
  public SmsRetrieverClient get() {
    return provideSmsRetrieverClient(provider.get());
  }

  public static SmsRetrieverClientFactory create(Provider<Context> provider) {
    return new SmsRetrieverClientFactory(provider);
  }

  public static SmsRetrieverClient provideSmsRetrieverClient(Context provider) {
    // Throws NullPointerException if the module returns null; the Context itself is passed through
    // unchecked.
    return Preconditions.checkNotNullFromProvides(SmsRetrieverModule.Companion.provideSmsRetrieverClient(provider));
  }
}
