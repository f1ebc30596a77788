/*
 * Normalizes JSON text and signs it with HMAC-SHA256. parseNormalized sorts in two passes:
 * sortRecursively orders object keys case-insensitively, then sortNode keeps that key order while
 * sorting and deduplicating array elements. canonicalize round-trips the text through org.json and
 * back to Gson text, and hashWithKey signs that text with spaces removed. Each call builds its own
 * Gson, so calls share no state.
 */
package app.fingerprint.serialize;

import app.signal.model.SignalType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public final class FingerprintJson {
    private static JsonElement sortRecursively(JsonElement jsonElement) {
        if (jsonElement instanceof JsonObject) {
            return sortObject((JsonObject) jsonElement);
        }
        if (jsonElement instanceof JsonArray) {
            JsonArray jsonArray = new JsonArray();
            for (JsonElement item : (JsonArray) jsonElement) {
                jsonArray.add(sortRecursively(item));
            }
            return jsonArray;
        }
        return jsonElement;
    }

    public static JsonElement parseJson(String json) {
        return createMapper().fromJson(json, JsonObject.class);
    }

    public static String hashWithKey(JsonObject jsonObject, String key) throws JSONException {
        // replace also removes spaces inside string values, so two values that differ only in
        // spaces produce the same HMAC.
        return HmacSigner.hmacSha256Hex(canonicalize(jsonObject).replace(" ", ""), key);
    }

    // Replaces the location hash with an HMAC of the remaining object.
    public static String replaceLocationHash(JsonObject jsonObject, String key) throws JSONException {
        String name = SignalType.LocationHash.name();
        // Removing the old value first keeps it out of the signed text. The new value is then
        // appended as the object's last key.
        jsonObject.remove(name);
        String hashWithKey = hashWithKey(jsonObject, key);
        jsonObject.addProperty(name, hashWithKey);
        return hashWithKey;
    }

    public static String canonicalize(JsonElement jsonElement) throws JSONException {
        // new JSONObject throws JSONException unless the text is a JSON object, so arrays and
        // primitives cannot be canonicalized.
        return canonicalizeJsonObject(new JSONObject(toJson(jsonElement)));
    }

    public static String canonicalizeJsonObject(JSONObject jSONObject) {
        return toJson(parseJson(jSONObject.toString()));
    }

    public static JsonElement sortAll(JsonElement jsonElement) {
        return sortNode(sortRecursively(jsonElement));
    }

    public static JsonObject parseNormalized(String json) {
        return sortAll(parseJson(json)).getAsJsonObject();
    }

    public static String toJson(Object obj) {
        return createMapper().toJson(obj);
    }

    private static Gson createMapper() {
        return new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).disableHtmlEscaping().create();
    }

    // Orders array elements by their serialized form; equal elements collapse into one.
    private static JsonArray sortArray(JsonArray jsonArray) {
        HashMap hashMap = new HashMap();
        Iterator it = jsonArray.iterator();
        while (it.hasNext()) {
            JsonElement element = sortNode((JsonElement) it.next());
            hashMap.put(new Gson().toJson(element), element);
        }
        LinkedList linkedList = new LinkedList(hashMap.keySet());
        // Comparison is on serialized text, not on value. For example, [10, 9] stays [10, 9]
        // because "10" sorts before "9", and [3, 1, 3] becomes [1, 3].
        linkedList.sort((Comparator<String>) String::compareTo);
        JsonArray sortedArray = new JsonArray();
        Iterator keyIterator = linkedList.iterator();
        while (keyIterator.hasNext()) {
            sortedArray.add((JsonElement) hashMap.get((String) keyIterator.next()));
        }
        return sortedArray;
    }

    private static JsonElement sortNode(JsonElement jsonElement) {
        if (jsonElement instanceof JsonArray) {
            return sortArray((JsonArray) jsonElement);
        }
        if (jsonElement instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) jsonElement;
            JsonObject sortedObject = new JsonObject();
            // Keys are visited in the object's existing order, so the case-insensitive order set
            // by sortRecursively survives this pass.
            Iterator it = new ArrayList(jsonObject.keySet()).iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                sortedObject.add(key, sortNode(jsonObject.get(key)));
            }
            return sortedObject;
        }
        return jsonElement;
    }

    // Orders object keys case-insensitively.
    private static JsonObject sortObject(JsonObject jsonObject) {
        ArrayList arrayList = new ArrayList(jsonObject.keySet());
        // List.sort is stable, so keys that are equal ignoring case keep their input order: b, A,
        // a becomes A, a, b.
        arrayList.sort((Comparator<String>) String::compareToIgnoreCase);
        JsonObject sortedObject = new JsonObject();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            sortedObject.add(key, sortRecursively(jsonObject.get(key)));
        }
        return sortedObject;
    }
}
