/*
 * Empty marker interface whose type parameter must be a Serializable type.
 */
package app.serialization.types;

import java.io.Serializable;

public interface SerializableType<T extends Serializable> {
}
