/*
 * Treats a model as its own data. buildLoadData pairs an ObjectKey of the model with a fetcher
 * that hands the same object straight back, with no lookup or I/O. One stateless loader and one
 * factory are shared across every type argument through unchecked casts, which hold because
 * generic types are erased at runtime.
 */
package app.model.loader;

import app.options2.DataSource;
import app.options2.Options;
import app.signature.ObjectKey;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * Wraps a model in a container.
 */
public class UnitModelLoader<Model> implements ModelLoader<Model, Model> {

    private static final UnitModelLoader<?> INSTANCE = new UnitModelLoader<>();

    /**
     * Returns the singleton instance of this loader.
     */
    @SuppressWarnings("unchecked")
    public static <T> UnitModelLoader<T> getInstance() {
        return (UnitModelLoader<T>) INSTANCE;
    }

    @Deprecated
    // use getInstance()
    public UnitModelLoader() {
    }

    @Override
    public LoadData<Model> buildLoadData(Model model, int width, int height, Options options) {
        // Each request gets a new fetcher, while the loader itself holds no fields, so the shared
        // instance carries no state between calls.
        return new LoadData<>(new ObjectKey(model), new UnitFetcher<>(model));
    }

    @Override
    public boolean handles(Model model) {
        return true;
    }

    private static class UnitFetcher<Model> implements DataFetcher<Model> {
        private final Model model;

        UnitFetcher(Model model) {
            this.model = model;
        }

        @Override
        public void loadData(Priority priority,
                             DataCallback<? super Model> callback) {
            // The callback fires synchronously on the calling thread, so cancel and cleanup have
            // nothing to stop or release.
            callback.onDataReady(model);
        }

        @Override
        public void cleanup() {
            // Do nothing.
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @Override
        public Class<Model> getDataClass() {
            // Reports the runtime class: a String model typed as Object gives String.class. A null
            // model throws NullPointerException here.
            return (Class<Model>) model.getClass();
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    public static class Factory<Model> implements ModelLoaderFactory<Model, Model> {

        private static final Factory<?> FACTORY = new Factory<>();

        /**
         * Returns the factory singleton for this class.
         */
        @SuppressWarnings("unchecked")
        public static <T> Factory<T> getInstance() {
            return (Factory<T>) FACTORY;
        }

        /**
         * Factories should use {@link #getInstance()}.
         */
        @Deprecated
        public Factory() {
        }

        @Override
        public ModelLoader<Model, Model> build(ModelLoaderRegistry multiFactory) {
            // Ignores the registry and returns the shared loader.
            return UnitModelLoader.getInstance();
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
