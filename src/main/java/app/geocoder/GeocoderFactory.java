/*
 * Dagger factory for AndroidGeocoder. create only stores the Context provider. Each get reads a
 * Context from that provider and builds a new AndroidGeocoder, and newInstance builds one directly
 * from a given Context.
 */
package app.geocoder;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GeocoderFactory implements Factory<AndroidGeocoder> {
  private final Provider<Context> contextProvider;

  private GeocoderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AndroidGeocoder get() {
    return newInstance(contextProvider.get());
  }

  public static GeocoderFactory create(Provider<Context> contextProvider) {
    return new GeocoderFactory(contextProvider);
  }

  public static AndroidGeocoder newInstance(Context context) {
    return new AndroidGeocoder(context);
  }
}
