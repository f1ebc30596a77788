package app.meltano

/**
 * Extension-функция для извлечения цифр
 */
val String.digits: String
    get() = filter { it.isDigit() }

/**
 * true gives 1, false gives 0.
 */
fun Boolean.booleanToInt(): Int {
    return if (this) 1 else 0
}
