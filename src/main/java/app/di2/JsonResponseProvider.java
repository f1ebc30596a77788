/*
 * Supplies the JSON ResponseValidator from NetworkModule.provideCacheValidator, which needs no
 * other inputs. get and the static provide do the same work, and a null from the module fails the
 * Preconditions check instead of reaching ApiClientFactory or NetworkClientFactory.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.json.JSONObject;

import validation.ResponseValidator;

public final class JsonResponseProvider implements Factory<ResponseValidator<JSONObject>> {

    private final NetworkModule networkModule;

    private JsonResponseProvider(NetworkModule networkModule) {
        this.networkModule = networkModule;
    }

    public static JsonResponseProvider create(NetworkModule networkModule) {
        return new JsonResponseProvider(networkModule);
    }

    public static ResponseValidator<JSONObject> provide(NetworkModule networkModule) {
        return Preconditions.checkNotNullFromProvides(networkModule.provideCacheValidator());
    }

    @Override
    public ResponseValidator<JSONObject> get() {
        return provide(networkModule);
    }
}
