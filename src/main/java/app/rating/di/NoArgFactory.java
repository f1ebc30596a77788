/*
 * Hands out one shared NoArgFactory through a holder class, which is initialized on the first
 * instance() call. Each get() returns a new BooleanResult.
 */
package app.rating.di;

import dagger.internal.Factory;

public final class NoArgFactory implements Factory<BooleanResult> {

    private static final class InstanceHolder {

        static final NoArgFactory INSTANCE = new NoArgFactory();
    }

    public static NoArgFactory instance() {
        return InstanceHolder.INSTANCE;
    }

    public static BooleanResult newInstance() {
        return new BooleanResult();
    }

    @Override
    public BooleanResult get() {
        return newInstance();
    }
}
