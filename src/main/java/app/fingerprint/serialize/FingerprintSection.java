/*
 * Base for serializers that turn an OrderedMap of fields into a T. Subclasses in this package read
 * name directly.
 */
package app.fingerprint.serialize;

import app.collections.OrderedMap;

import zone.bi.mobile.fingerprint.api.serialize.FingerprintSerializeException;

public abstract class FingerprintSection<T> {
    final String name;

    public abstract T serialize(OrderedMap fields) throws FingerprintSerializeException;

    protected FingerprintSection(String name) {
        this.name = name;
    }
}
