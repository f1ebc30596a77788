/*
 * Provides MainActivityIntentFactory objects through a lazily created single factory. The holder
 * class creates that factory on the first getInstance call, while get and newInstance return a new
 * intent factory each time.
 */
package app.navigation;

import dagger.internal.Factory;

public final class ModelFactory implements Factory<MainActivityIntentFactory> {

    private static final class SingletonHolder {
        static final ModelFactory INSTANCE = new ModelFactory();
    }

    public static ModelFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public MainActivityIntentFactory get() {
        return newInstance();
    }

    public static MainActivityIntentFactory newInstance() {
        return new MainActivityIntentFactory();
    }
}
