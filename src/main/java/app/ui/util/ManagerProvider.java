/*
 * A Dagger factory that builds a new DeeplinkUtils on each get() call. It draws a
 * ResourceProvider, an ErrorLogger and a Context from three providers, in that order. create()
 * builds one directly from instances the caller already holds.
 */
package app.ui.util;

import android.content.Context;

import app.core3.ResourceProvider;
import app.errorlogging.ErrorLogger;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ManagerProvider implements Factory<DeeplinkUtils> {
    private final Provider<ResourceProvider> firstDependency;
    private final Provider<ErrorLogger> secondDependency;
    private final Provider<Context> contextDependency;

    private ManagerProvider(Provider<ResourceProvider> firstDependency, Provider<ErrorLogger> secondDependency, Provider<Context> contextDependency) {
        this.firstDependency = firstDependency;
        this.secondDependency = secondDependency;
        this.contextDependency = contextDependency;
    }

    /**
     * Stores the providers without calling them, so nothing is resolved until get().
     */
    public static ManagerProvider of(Provider<ResourceProvider> firstDependency, Provider<ErrorLogger> secondDependency, Provider<Context> contextDependency) {
        return new ManagerProvider(firstDependency, secondDependency, contextDependency);
    }

    public static DeeplinkUtils create(ResourceProvider resourceUtils, ErrorLogger errorLogger, Context context) {
        return new DeeplinkUtils(resourceUtils, errorLogger, context);
    }

    @Override
    public DeeplinkUtils get() {
        // Calls each provider anew on every invocation and passes the results in constructor
        // order.
        return create(firstDependency.get(), secondDependency.get(), contextDependency.get());
    }
}
