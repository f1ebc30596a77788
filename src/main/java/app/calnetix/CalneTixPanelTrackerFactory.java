/*
 * Builds ScheduledOrderPanelTracker objects for dagger. create wraps an ErrorLogger provider, and
 * each get() call pulls one ErrorLogger from it and hands it to newInstance, which constructs a
 * new tracker every time.
 */
package app.calnetix;

import app.errorlogging.ErrorLogger;

public final class ScheduledOrderPanelTrackerFactory implements dagger.internal.Factory<ScheduledOrderPanelTracker> {

    private final dagger.internal.Provider<app.errorlogging.ErrorLogger> errorLoggerProvider;

    private ScheduledOrderPanelTrackerFactory(dagger.internal.Provider<app.errorlogging.ErrorLogger> errorLoggerProvider) {
        this.errorLoggerProvider = errorLoggerProvider;
    }

    public static ScheduledOrderPanelTrackerFactory create(dagger.internal.Provider<app.errorlogging.ErrorLogger> errorLoggerProvider) {
        return new ScheduledOrderPanelTrackerFactory(errorLoggerProvider);
    }

    public static ScheduledOrderPanelTracker newInstance(ErrorLogger errorLogger) {
        return new ScheduledOrderPanelTracker(errorLogger);
    }

    @Override
    public ScheduledOrderPanelTracker get() {
        // The logger is read here at call time rather than in the constructor, so each tracker
        // gets whatever the provider yields at that moment.
        return newInstance(errorLoggerProvider.get());
    }
}
