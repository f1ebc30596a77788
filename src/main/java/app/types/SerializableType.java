package app.types;

import java.io.Serializable;

/**
 * @param <T> тип, реализующий интерфейс Serializable
 */
public interface SerializableType<T extends Serializable> {}
