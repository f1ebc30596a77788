/*
 * Supplies ClockPrefs from an Android Context via CityModule.provideSettingsPrefs. get reads the
 * Context provider on each call and forwards to the static provide, which null-checks the module
 * result. InteractorProvider and ManagerProvider take ClockPrefs as input.
 */
package app.city.di;

import android.content.Context;

import app.clock.prefs.ClockPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class StorageProvider implements Factory<ClockPrefs> {

    private final CityModule component;
    private final Provider<Context> contextProvider;

    private StorageProvider(CityModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public ClockPrefs get() {
        // The Context is fetched per call, so a new provideSettingsPrefs call runs every time.
        return provide(component, contextProvider.get());
    }

    public static StorageProvider create(CityModule component, Provider<Context> contextProvider) {
        return new StorageProvider(component, contextProvider);
    }

    /**
     * The result passes through Preconditions.checkNotNullFromProvides.
     */
    public static ClockPrefs provide(CityModule instance, Context context) {
        return Preconditions.checkNotNullFromProvides(instance.provideSettingsPrefs(context));
    }
}
