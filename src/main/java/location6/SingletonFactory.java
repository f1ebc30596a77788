/*
 * Dagger factory for PreparingOrderInteractor, which has no dependencies. The factory itself is a
 * single instance that the holder class creates lazily, while each get or newInstance call builds
 * a new interactor.
 */
package location6;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<PreparingOrderInteractor> {
    @Override
    public PreparingOrderInteractor get() {
        return newInstance();
    }

    private static final class InstanceHolder {
        static final SingletonFactory INSTANCE = new SingletonFactory();
    }

    public static SingletonFactory getInstance() {
        return SingletonFactory.InstanceHolder.INSTANCE;
    }

    public static PreparingOrderInteractor newInstance() {
        return new PreparingOrderInteractor();
    }
}
