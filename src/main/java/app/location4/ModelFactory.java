/*
 * Dagger factory that builds LastLocationSourceImpl from an AppPreferences provider. create wraps
 * the provider, and get asks it for preferences on every call and passes them to provide, which
 * constructs a new instance each time with no caching here.
 */
package app.location4;

import app.settings.AppPreferences;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ModelFactory implements Factory<LastLocationSourceImpl> {

    private final Provider<AppPreferences> appPrefsProvider;

    private ModelFactory(Provider<AppPreferences> appPrefsProvider) {
        this.appPrefsProvider = appPrefsProvider;
    }

    public static ModelFactory create(Provider<AppPreferences> appPrefsProvider) {
        return new ModelFactory(appPrefsProvider);
    }

    public static LastLocationSourceImpl provide(AppPreferences appPrefs) {


        return new LastLocationSourceImpl(appPrefs);
    }

    @Override
    public LastLocationSourceImpl get() {
        return provide(appPrefsProvider.get());
    }
}
