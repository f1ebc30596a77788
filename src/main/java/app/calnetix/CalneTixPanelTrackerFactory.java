package app.calnetix;

import app.errorlogging.ErrorLogger;

/**
 * Builds a CalneTixPanelTracker around one ErrorLogger provider.
 */
public final class CalneTixPanelTrackerFactory implements dagger.internal.Factory<CalneTixPanelTracker> {

    private final dagger.internal.Provider<app.errorlogging.ErrorLogger> errorLoggerProvider;

    private CalneTixPanelTrackerFactory(dagger.internal.Provider<app.errorlogging.ErrorLogger> errorLoggerProvider) {
        this.errorLoggerProvider = errorLoggerProvider;
    }

    public static CalneTixPanelTrackerFactory create(dagger.internal.Provider<app.errorlogging.ErrorLogger> errorLoggerProvider) {
        return new CalneTixPanelTrackerFactory(errorLoggerProvider);
    }

    public static CalneTixPanelTracker newInstance(ErrorLogger errorLogger) {
        return new CalneTixPanelTracker(errorLogger);
    }

    /**
     * The logger provider is resolved on every get(), and a new tracker is returned each time.
     */
    @Override
    public CalneTixPanelTracker get() {
        return newInstance(errorLoggerProvider.get());
    }
}
