package app.signin

/**
 * Лимиты для длины вводимого кода.
 *
 * @property codeLength точное количество символов
 * @property maxInputLength максимально допустимое количество символов
 */
class CodeInputLimits(
    val codeLength: Int,
    val maxInputLength: Int
)
