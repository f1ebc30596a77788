package ru.alneria.sdk

import java.util.concurrent.Executor

/**
 * Хранит в себе только последнее полученное значение данных с преобразованием значения.
 *
 * При подключении вызывает колбек с последним полученным значением.
 *
 * @param T1 тип данных первого исходного канала
 * @param T2 тип данных второго исходного канала
 * @param R целевой тип данных канала
 *
 * @property source1 первый исходный канал данных
 * @property source2 второй исходный канал данных
 * @property transform функция преобразования значений
 *
 * @see StatefulChannel
 * @see transform
 */
internal class MappingStatefulChannel2<T1 : Any, T2 : Any, R : Any>(
    val source1: StatefulChannel<T1>,
    val source2: StatefulChannel<T2>,
    val transform: (T1, T2) -> R
) : StatefulChannel<R> {
    public override val value: R
        get() = transform(source1.value, source2.value)

    public override fun connect(executor: Executor, callback: (R) -> Unit): AutoCloseable {
        // Each source reports on its own. The other value is read when the callback runs, so it
        // may be newer than the one that set off the update. Connecting fires both initial
        // callbacks, so R is delivered twice.
        val closeable1 = source1.connect(executor) { value -> callback(transform(value, source2.value)) }
        val closeable2 = source2.connect(executor) { value -> callback(transform(source1.value, value)) }

        // Closing the result closes both underlying connections, first source1, then source2.
        return AutoCloseable {
            closeable1.close()
            closeable2.close()
        }
    }
}
