package notification;

import app.core3.ColorParser;
import app.notification.ColorModule;
import app.errorlogging.ErrorLogger;
import app.toast.ToastColorPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies ToastColorPresenter values by pulling a ColorParser and an ErrorLogger from two
 * providers and passing them to ColorModule's createColorController. create() only stores the
 * providers, and get() fetches both and calls the module again on every call. Any caching
 * therefore comes from the caller wrapping this factory, as DaggerNotificationComponent does with
 * DoubleCheck.
 */
public final class ToastColorPresenterFactory implements Factory<ToastColorPresenter> {
    private final Provider<ColorParser> colorParserProvider;
    private final Provider<ErrorLogger> errorLoggerProvider;

    private ToastColorPresenterFactory(Provider<ColorParser> colorParserProvider, Provider<ErrorLogger> errorLoggerProvider) {
        this.colorParserProvider = colorParserProvider;
        this.errorLoggerProvider = errorLoggerProvider;
    }

    /**
     * Providers are stored as given and not read until get().
     */
    public static ToastColorPresenterFactory create(Provider<ColorParser> colorParserProvider, Provider<ErrorLogger> errorLoggerProvider) {
        return new ToastColorPresenterFactory(colorParserProvider, errorLoggerProvider);
    }

    /**
     * The module result passes through Preconditions.checkNotNullFromProvides before it is returned, so callers never get the raw
     * module value.
     */
    public static ToastColorPresenter provideInstance(ColorParser colorParser, ErrorLogger errorLogger) {
        return Preconditions.checkNotNullFromProvides(ColorModule.Companion.createColorController(colorParser, errorLogger));
    }

    @Override
    public ToastColorPresenter get() {
        // The parser is fetched before the logger. A null from the module makes provideInstance
        // throw a NullPointerException.
        return provideInstance(this.colorParserProvider.get(), this.errorLoggerProvider.get());
    }
}
