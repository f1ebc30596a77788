package app.di2;

import c00.d_2;
import c00.h_2;

import org.json.JSONObject;

import validation.ResponseValidator;

/**
 * Holds no cached validator: every get() asks NetworkModule for it again.
 */
public final class JsonResponseProvider implements d_2<ResponseValidator<JSONObject>> {

    private final NetworkModule networkModule;

    private JsonResponseProvider(NetworkModule networkModule) {
        this.networkModule = networkModule;
    }

    public static JsonResponseProvider create(NetworkModule networkModule) {
        return new JsonResponseProvider(networkModule);
    }

    public static ResponseValidator<JSONObject> provide(NetworkModule networkModule) {
        return h_2.e(networkModule.provideCacheValidator());
    }

    @Override
    public ResponseValidator<JSONObject> get() {
        return provide(networkModule);
    }
}
