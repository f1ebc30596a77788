package app.images.picasso;

import com.squareup.picasso.r_2;

import app.di.base.Factory;
import app.di.base.Provider;

/**
 * Wraps the instance supplied by the provider; a new loader is built on each get().
 */
public final class PicassoFactory implements Factory<PicassoImageLoader> {
    private final Provider<r_2> provider;

    private PicassoFactory(Provider<r_2> provider) {
        this.provider = provider;
    }

    public static PicassoFactory create(Provider<r_2> provider) {
        return new PicassoFactory(provider);
    }

    public static PicassoImageLoader newInstance(r_2 picasso) {
        return new PicassoImageLoader(picasso);
    }

    @Override
    public PicassoImageLoader get() {
        return newInstance(provider.get());
    }
}
