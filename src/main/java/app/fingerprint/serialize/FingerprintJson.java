package app.fingerprint.serialize;

import app.signal.model.SignalType;

import az.e_2;
import az.f_2;
import az.h_2;
import az.k_2;
import az.m_2;
import az.s_2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public final class FingerprintJson {
    private static k_2 sortRecursively(k_2 jsonElement) {
        if (jsonElement instanceof m_2) {
            return sortObject((m_2) jsonElement);
        }
        if (jsonElement instanceof h_2) {
            h_2 jsonArray = new h_2();
            for (k_2 item : (h_2) jsonElement) {
                jsonArray.m(sortRecursively(item));
            }
            return jsonArray;
        }
        return jsonElement;
    }

    public static k_2 parseJson(String json) {
        return createMapper().j(json, m_2.class);
    }

    public static String hashWithKey(m_2 jsonObject, String key) throws JSONException {
        // All spaces are stripped before signing, including those inside string values, so the
        // signature covers the compacted text.
        return HmacSigner.hmacSha256Hex(canonicalize(jsonObject).replace(" ", ""), key);
    }

    // Replaces the location hash with an HMAC of the remaining object.
    public static String replaceLocationHash(m_2 jsonObject, String key) throws JSONException {
        String name = SignalType.LocationHash.name();
        // The old hash is removed first so that it is not part of the data being signed.
        jsonObject.t(name);
        String hashWithKey = hashWithKey(jsonObject, key);
        jsonObject.p(name, hashWithKey);
        return hashWithKey;
    }

    /**
     * Round-trips through org.json and back through the mapper to produce one consistent textual
     * form.
     */
    public static String canonicalize(k_2 jsonElement) throws JSONException {
        return canonicalizeJsonObject(new JSONObject(toJson(jsonElement)));
    }

    public static String canonicalizeJsonObject(JSONObject jSONObject) {
        return toJson(parseJson(jSONObject.toString()));
    }

    public static k_2 sortAll(k_2 jsonElement) {
        // Runs a case-insensitive key sort first, then a second pass that also sorts and
        // deduplicates arrays.
        return sortNode(sortRecursively(jsonElement));
    }

    public static m_2 parseNormalized(String json) {
        return sortAll(parseJson(json)).e();
    }

    public static String toJson(Object obj) {
        return createMapper().t(obj);
    }

    private static e_2 createMapper() {
        // Numbers are read as long or double so integers do not come back as doubles such as 1.0.
        return new f_2().d(s_2.LONG_OR_DOUBLE).c().b();
    }

    // Orders array elements by their serialized form; equal elements collapse into one.
    private static h_2 sortArray(h_2 jsonArray) {
        HashMap hashMap = new HashMap();
        Iterator it = jsonArray.iterator();
        while (it.hasNext()) {
            k_2 element = sortNode((k_2) it.next());
            // Keyed on serialized text, so a later duplicate replaces an earlier one.
            hashMap.put(new e_2().s(element), element);
        }
        LinkedList linkedList = new LinkedList(hashMap.keySet());
        linkedList.sort((Comparator<String>) String::compareTo);
        h_2 sortedArray = new h_2();
        Iterator keyIterator = linkedList.iterator();
        while (keyIterator.hasNext()) {
            sortedArray.m((k_2) hashMap.get((String) keyIterator.next()));
        }
        return sortedArray;
    }

    private static k_2 sortNode(k_2 jsonElement) {
        if (jsonElement instanceof h_2) {
            return sortArray((h_2) jsonElement);
        }
        if (jsonElement instanceof m_2) {
            m_2 jsonObject = (m_2) jsonElement;
            m_2 sortedObject = new m_2();
            // Copies existing key order; this pass sorts only nested arrays, not keys.
            Iterator it = new ArrayList(jsonObject.s()).iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                sortedObject.m(key, sortNode(jsonObject.r(key)));
            }
            return sortedObject;
        }
        return jsonElement;
    }

    // Orders object keys case-insensitively.
    private static m_2 sortObject(m_2 jsonObject) {
        ArrayList arrayList = new ArrayList(jsonObject.s());
        // Keys differing only in case keep their relative input order because List.sort is stable.
        arrayList.sort((Comparator<String>) String::compareToIgnoreCase);
        m_2 sortedObject = new m_2();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            sortedObject.m(key, sortRecursively(jsonObject.r(key)));
        }
        return sortedObject;
    }
}
