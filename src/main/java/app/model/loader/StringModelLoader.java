package app.model.loader;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.options2.Options;

import java.io.File;
import java.io.InputStream;

/**
 * Loads resources from Strings by converting the String to a Uri and then delegating to a wrapped
 * ModelLoader for the Uri.
 *
 * @param <Data> The type of data that the loader provides ({@link ParcelFileDescriptor},
 *               {@link AssetFileDescriptor} or {@link InputStream}).
 */
public class StringModelLoader<Data> implements ModelLoader<String, Data> {
    /**
     * Does the actual loading; this class only turns the String into a Uri.
     */
    private final ModelLoader<Uri, Data> uriLoader;

    public StringModelLoader(ModelLoader<Uri, Data> uriLoader) {
        this.uriLoader = uriLoader;
    }

    /**
     * Returns null when the string gives no Uri or the wrapped loader rejects it. Because
     * handles() accepts every string, this is where unsupported models are turned away.
     */
    @Override
    public LoadData<Data> buildLoadData(String model, int width, int height, Options options) {
        Uri uri = parseUri(model);
        if (uri == null || !uriLoader.handles(uri)) {
            return null;
        }

        return uriLoader.buildLoadData(uri, width, height, options);
    }

    /**
     * Null or empty input gives null. Strings with no scheme are treated as file paths, so "a.jpg"
     * and "/sdcard/a.jpg" both end up as file Uris.
     */
    private static Uri parseUri(String model) {
        if (TextUtils.isEmpty(model)) {
            return null;
        }

        // A leading '/' marks an absolute path, which goes straight to a file Uri without being
        // read by Uri.parse.
        if (model.charAt(0) == '/') {
            return fileToUri(model);
        }

        Uri uri = Uri.parse(model);
        String scheme = uri.getScheme();
        if (scheme == null) {
            uri = fileToUri(model);
        }

        return uri;
    }

    private static Uri fileToUri(String model) {
        return Uri.fromFile(new File(model));
    }

    /**
     * Always true; the real check is deferred to buildLoadData, which can return null.
     */
    @Override
    public boolean handles(String model) {
        return true;
    }

    /**
     * Factory for loading {@link InputStream}s from Strings.
     */
    public static class StreamFactory implements ModelLoaderFactory<String, InputStream> {

        @Override
        public ModelLoader<String, InputStream> build(ModelLoaderRegistry multiFactory) {
            // Each factory asks the registry for the Uri loader of the same data type. Only the
            // parsing step is added here.
            return new StringModelLoader<>(multiFactory.build(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * Factory for loading {@link ParcelFileDescriptor}s from Strings.
     */
    public static class ParcelFileDescriptorFactory
            implements ModelLoaderFactory<String, ParcelFileDescriptor> {

        @Override
        public ModelLoader<String, ParcelFileDescriptor> build(ModelLoaderRegistry multiFactory) {
            return new StringModelLoader<>(multiFactory.build(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public static final class AssetFileDescriptorFactory
        implements ModelLoaderFactory<String, AssetFileDescriptor> {

      public AssetFileDescriptorFactory() {
      }

      @Override
      public ModelLoader<String, AssetFileDescriptor> build(ModelLoaderRegistry multiFactory) {
        return new StringModelLoader<>(multiFactory.build(Uri.class, AssetFileDescriptor.class));
      }

      @Override
      public void teardown() {
        // Do nothing.
      }
    }



}
