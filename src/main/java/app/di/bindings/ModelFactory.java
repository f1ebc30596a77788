/*
 * Builds an ErrorReporter from an ErrorLogger. create stores the logger provider, and each get
 * call pulls a logger from it and constructs a new ErrorReporter through newInstance.
 */
package app.di.bindings;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.errorlogging.ErrorLogger;

public final class ModelFactory implements Factory<ErrorReporter> {
    private final Provider<ErrorLogger> provider;

    private ModelFactory(Provider<ErrorLogger> provider) {
        this.provider = provider;
    }

    public static ModelFactory create(Provider<ErrorLogger> provider) {
        return new ModelFactory(provider);
    }

    public static ErrorReporter newInstance(ErrorLogger errorLogger) {
        return new ErrorReporter(errorLogger);
    }

    @Override
    public ErrorReporter get() {
        return newInstance(provider.get());
    }
}
