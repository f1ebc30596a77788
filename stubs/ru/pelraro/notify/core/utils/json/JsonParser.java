// Stand-in for the core of the push SDK (ru.pelraro.notify.core, not served by Maven Central): reads the SDK's stored JSON into its
// data classes (with Gson); a text that does not parse gives null.
package ru.pelraro.notify.core.utils.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class JsonParser {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
