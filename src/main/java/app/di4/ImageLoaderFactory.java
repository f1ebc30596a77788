/*
 * Dagger factory for Picasso. It stores an AppModule and a Context provider, and each get()
 * forwards a freshly provided Context to the module's provideImageLoader.
 */
package app.di4;

import android.content.Context;
import com.squareup.picasso.Picasso;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies an Picasso from AppModule.provideImageLoader, given a Context drawn from its provider on
 * each get().
 */
public final class ImageLoaderFactory implements Factory<Picasso> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private ImageLoaderFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Picasso get() {
    // Nothing is cached here, so whether callers share one Picasso depends on what
    // provideImageLoader returns on repeated calls.
    return provideImageLoader(module, contextProvider.get());
  }

  public static ImageLoaderFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ImageLoaderFactory(module, contextProvider);
  }

  public static Picasso provideImageLoader(AppModule instance, Context context) {
    // A null from provideImageLoader is turned into a NullPointerException instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.provideImageLoader(context));
  }
}
