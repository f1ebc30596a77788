/*
 * Creates InAppNotificationStoreImpl objects, which need no dependencies. The factory itself is a
 * single lazily initialized instance held in InstanceHolder, but every get call still builds a new
 * store.
 */
package app.di.singletons;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<InAppNotificationStoreImpl> {

    private static final class InstanceHolder {
        static final SingletonFactory INSTANCE = new SingletonFactory();
    }

    public static SingletonFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static InAppNotificationStoreImpl createNew() {
        return new InAppNotificationStoreImpl();
    }

    @Override
    public InAppNotificationStoreImpl get() {
        return createNew();
    }
}
