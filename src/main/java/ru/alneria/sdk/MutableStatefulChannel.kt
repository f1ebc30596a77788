package ru.alneria.sdk

/**
 * Канал данных.
 * Позволяет получать уведомления о изменении доступных данных.
 *
 * Чтение данных из канала выполняется используя подписку.
 */
interface MutableStatefulChannel<T : Any> : StatefulChannel<T> {
    /**
     * Хранимое значение.
     * При подключении канал будет также хранить последнее значение.
     */
    public override var value: T
}
