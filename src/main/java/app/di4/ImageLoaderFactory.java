package app.di4;

import android.content.Context;
import com.squareup.picasso.r_2;
import inject.Factory;
import inject.Preconditions;
import inject.Provider;

/**
 * Supplies an r_2 from AppModule.provideImageLoader, given a Context drawn from its provider on
 * each get().
 */
public final class ImageLoaderFactory implements Factory<r_2> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private ImageLoaderFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public r_2 get() {
    return provideImageLoader(module, contextProvider.get());
  }

  public static ImageLoaderFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ImageLoaderFactory(module, contextProvider);
  }

  public static r_2 provideImageLoader(AppModule instance, Context context) {
    // A null from provideImageLoader fails here instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideImageLoader(context));
  }
}
