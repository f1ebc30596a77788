/*
 * Produces the signed fingerprint string from a field map. serialize first flattens nested maps
 * into top-level keys, changing the caller's map in place. It then normalizes the JSON and, when
 * both name and a location hash are present, replaces that hash with an HMAC keyed by name.
 * Finally it canonicalizes the result.
 */
package app.fingerprint.serialize;

import com.google.gson.JsonObject;

import java.io.Serializable;

import org.json.JSONException;

import app.collections.OrderedMap;
import app.signal.model.SignalType;

import zone.bi.mobile.fingerprint.api.serialize.FingerprintSerializeException;

public class FingerprintStringSerializer extends FingerprintSection<String> {
    public FingerprintStringSerializer(String name) {
        super(name);
    }

    // Copies the nested map stored under the signal's name into top-level keys built from the format.
    public static void copyEntries(OrderedMap fields, SignalType signalType, String format, Boolean removeSource) {
        OrderedMap nested;
        if (removeSource.booleanValue()) {
            nested = (OrderedMap) fields.remove(signalType.name());
        } else {
            nested = (OrderedMap) fields.get(signalType.name());
        }
        if (nested != null) {
            for (String key : nested.keySet()) {
                // A top-level key that already has the formatted name is overwritten. With format
                // HoursSince%sInstall, nested key X becomes HoursSinceXInstall.
                fields.put(String.format(format, new Object[]{key}), (Serializable) nested.get(key));
            }
        }
    }

    void renameLegacyKeys(OrderedMap fields) {
        // g keeps its nested map because removeSource is false, so both the map and its copied
        // keys reach the output.
        copyEntries(fields, SignalType.g, "%s", false);
        copyEntries(fields, SignalType.h, "HoursSince%sInstall", true);
        copyEntries(fields, SignalType.i, "HoursSince%sInstall", true);
    }

    @Override
    public String serialize(OrderedMap fields) throws FingerprintSerializeException {
        try {
            addGoogleServicesParameters(fields);
            renameLegacyKeys(fields);
            JsonObject parseNormalized = FingerprintJson.parseNormalized(FingerprintJson.toJson(fields));
            if ((this.name != null) && fields.containsKey(SignalType.LocationHash.name())) {
                FingerprintJson.replaceLocationHash(parseNormalized, this.name);
            }
            return FingerprintJson.canonicalize(parseNormalized);
        } catch (JSONException e) {
            // JSON errors surface as FingerprintSerializeException carrying the original message.
            throw new FingerprintSerializeException(e.getMessage());
        }
    }

    void addGoogleServicesParameters(OrderedMap fields) {
        copyEntries(fields, SignalType.GoogleServicesParameters, "%s", true);
    }
}
