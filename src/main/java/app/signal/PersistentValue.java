package app.signal;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import core.SignalType;

/**
 * Сохраняемое в хранилище значение
 */
public interface PersistentValue<T extends Serializable> {

    long DEFAULT_TIMEOUT = TimeUnit.DAYS.toMillis(999);

    ResourceUtils getStorage();

    SignalType getKey();

    /**
     * Получить значение
     */
    default T getValue() {
        return getValueWithTimeout(DEFAULT_TIMEOUT);
    }

    /**
     * Сохранить значение
     */
    default void setValue(T value) {
        getStorage().put(getKey(), value);
    }

    /**
     * Получить значение с заданным сроком жизни кэша
     *
     * @param timeoutMillis срок жизни кэша в миллисекундах
     */
    default T getValueWithTimeout(long timeoutMillis) {
        return getStorage().get(getKey(), timeoutMillis);
    }
}
