/*
 * Wraps a Picasso instance in a PicassoImageLoader. create stores the Picasso provider, and each
 * get call resolves it and builds a new loader through newInstance.
 */
package app.images.picasso;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PicassoFactory implements Factory<PicassoImageLoader> {
    private final Provider<Picasso> provider;

    private PicassoFactory(Provider<Picasso> provider) {
        this.provider = provider;
    }

    public static PicassoFactory create(Provider<Picasso> provider) {
        return new PicassoFactory(provider);
    }

    public static PicassoImageLoader newInstance(Picasso picasso) {
        return new PicassoImageLoader(picasso);
    }

    @Override
    public PicassoImageLoader get() {
        return newInstance(provider.get());
    }
}
