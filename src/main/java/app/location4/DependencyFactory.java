/*
 * Dagger factory for BankCardErrorCode: instance returns one shared factory, while get and
 * newInstance construct a new object on every call.
 */
package app.location4;

import dagger.internal.Factory;

public final class DependencyFactory implements Factory<BankCardErrorCode> {

    public static DependencyFactory instance() {
        return SingletonHolder.INSTANCE;
    }

    public static BankCardErrorCode newInstance() {
        return new BankCardErrorCode();
    }

    @Override
    public BankCardErrorCode get() {
        return newInstance();
    }

    /**
     * The holder class is initialized on the first call to instance, which creates the single
     * factory lazily.
     */
    private static final class SingletonHolder {
        static final DependencyFactory INSTANCE = new DependencyFactory();
    }
}
