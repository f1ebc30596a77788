package notification;

import app.core3.ColorParser;
import app.errorlogging.ErrorLogger;
import app.toast.ToastColorPresenter;

import uz.d_2;
import uz.h_2;
import uz.i_2;

/**
 * Builds a ToastColorPresenter from a color parser and an error logger, fetching both from
 * providers on each get().
 */
public final class ToastColorPresenterFactory implements d_2<ToastColorPresenter> {
    private final i_2<ColorParser> colorParserProvider;
    private final i_2<ErrorLogger> errorLoggerProvider;

    private ToastColorPresenterFactory(i_2<ColorParser> colorParserProvider, i_2<ErrorLogger> errorLoggerProvider) {
        this.colorParserProvider = colorParserProvider;
        this.errorLoggerProvider = errorLoggerProvider;
    }

    public static ToastColorPresenterFactory create(i_2<ColorParser> colorParserProvider, i_2<ErrorLogger> errorLoggerProvider) {
        return new ToastColorPresenterFactory(colorParserProvider, errorLoggerProvider);
    }

    /**
     * The module result passes through h_2.e before it is returned, so callers never get the raw
     * module value.
     */
    public static ToastColorPresenter provideInstance(ColorParser colorParser, ErrorLogger errorLogger) {
        return h_2.e(ColorModule.Companion.provideToastColorPresenter(colorParser, errorLogger));
    }

    @Override
    public ToastColorPresenter get() {
        // Both providers are read on every call; any caching depends on how this factory is
        // wrapped.
        return provideInstance(this.colorParserProvider.get(), this.errorLoggerProvider.get());
    }
}
