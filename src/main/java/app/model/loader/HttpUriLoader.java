package app.model.loader;

import android.net.Uri;

import app.options2.Options;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A {@link ModelLoader} for translating {@link android.net.Uri} models to
 * {@link InputStream} data.
 *
 * @param <Data> The type of data this loader provides.
 */
public class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * Matching is exact, so an upper-case scheme such as "HTTP" is not in the set and the Uri is
     * not handled.
     */
    private static final Set<String> SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("http", "https")));
    private final ModelLoader<GlideUrl, Data> httpLoader;

    public HttpUriLoader(ModelLoader<GlideUrl, Data> httpLoader) {
        this.httpLoader = httpLoader;
    }

    @Override
    public LoadData<Data> buildLoadData(Uri uri, int width, int height,
                                        Options options) {
        // The full Uri string becomes the GlideUrl. Width, height and options pass through
        // unchanged.
        GlideUrl url = new GlideUrl(uri.toString());
        return httpLoader.buildLoadData(url, width, height, options);
    }

    @Override
    public boolean handles(Uri uri) {
        return SCHEMES.contains(uri.getScheme());
    }


    /**
     * Loads {@link InputStream}s from {@link android.net.Uri}s with 'http' or 'https' schemes.
     */
    public static class StreamFactory implements ModelLoaderFactory<Uri, InputStream> {

        @Override
        public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry multiFactory) {
            // Wraps whatever GlideUrl to InputStream loader the registry supplies.
            return new HttpUriLoader<>(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
