/*
 * Provides MainScreenStateController objects through a lazily created single factory. The holder
 * class creates that factory on the first getInstance call, while get and newInstance return a new
 * controller each time.
 */
package app.main2;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<MainScreenStateController> {

    private static final class SingletonHolder {
        static final SingletonFactory INSTANCE = new SingletonFactory();
    }

    public static SingletonFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public MainScreenStateController get() {
        return newInstance();
    }

    public static MainScreenStateController newInstance() {
        return new MainScreenStateController();
    }
}
