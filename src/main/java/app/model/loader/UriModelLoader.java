package app.model.loader;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.options2.Options;
import app.signature.ObjectKey;

import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Base class to load from {@link Uri}s using {@link DataFetcher DataFetchers} obtained from
 * an {@link app.model.loader.UriModelLoader.FetcherFactory}.
 *
 * @param <Data> The type of data that this loader provides.
 */
public class UriModelLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * Only file, content and android.resource Uris are accepted. Other schemes, such as http, must
     * be served by another loader.
     */
    private static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(
                    Arrays.asList(
                            ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_CONTENT,
                            ContentResolver.SCHEME_ANDROID_RESOURCE)));
    private final FetcherFactory<Data> fetcherFactory;

    public UriModelLoader(FetcherFactory<Data> factory) {
        this.fetcherFactory = factory;
    }

    @Override
    public LoadData<Data> buildLoadData(Uri uri, int width, int height,
                                        Options options) {
        // The scheme is not checked here; StringModelLoader calls handles before this.
        return new LoadData<>(new ObjectKey(uri), fetcherFactory.buildFetcher(uri));
    }

    @Override
    public boolean handles(Uri uri) {
        // A Uri without a scheme gives null, which is not in the set, so it is rejected.
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    /**
     * Constructs a {@link DataFetcher} for a given {@link Uri}.
     *
     * @param <Data> The type of data that will be retrieved for the Uri (InputStream,
     *               ParcelFileDescriptor etc).
     */
    public interface FetcherFactory<Data> {
        /**
         * Called once per load, so each Uri gets its own fetcher.
         */
        DataFetcher<Data> buildFetcher(Uri uri);
    }

    /**
     * A factory for converting {@link Uri Uris} to {@link InputStream InputStreams}
     * by using {@link UriModelLoader UriLoaders} and a {@link ContentResolver} or
     * subclasses of {@link app.model.loader.UriModelLoader}.
     */
    public static class StreamFactory
            implements ModelLoaderFactory<Uri, InputStream>, FetcherFactory<InputStream> {
        /**
         * Every fetcher built by this factory uses this same resolver.
         */
        private final ContentResolver contentResolver;

        public StreamFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(Uri uri) {
            return new StreamLocalUriFetcher(contentResolver, uri);
        }

        @Override
        public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry multiFactory) {
            // The factory passes itself as the FetcherFactory; the registry is not needed because
            // nothing further is delegated.
            return new UriModelLoader<>(this);
        }

        @Override
        public void teardown() { /*do nothing*/ }
    }

    /**
     * A factory for converting {@link Uri Uris} to {@link ParcelFileDescriptor ParcelFileDescriptors}
     * by using {@link UriModelLoader UriLoaders} and a {@link ContentResolver} or
     * subclasses of {@link app.model.loader.UriModelLoader}.
     */
    public static class ParcelFileDescriptorFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, FetcherFactory<ParcelFileDescriptor> {
        private final ContentResolver contentResolver;

        public ParcelFileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri uri) {
            return new FileDescriptorLocalUriFetcher(contentResolver, uri);
        }

        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(ModelLoaderRegistry multiFactory) {
            // Same pattern as StreamFactory, but each fetcher yields a ParcelFileDescriptor.
            return new UriModelLoader<>(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public static final class AssetFileDescriptorFactory
            implements ModelLoaderFactory<Uri, AssetFileDescriptor>,
            FetcherFactory<AssetFileDescriptor> {
        private final ContentResolver contentResolver;

        public AssetFileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<AssetFileDescriptor> buildFetcher(Uri uri) {
            return new AssetFileDescriptorLocalUriFetcher(contentResolver, uri);
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(ModelLoaderRegistry multiFactory) {
            // Same pattern as StreamFactory, but each fetcher yields an AssetFileDescriptor.
            return new UriModelLoader<>(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
