package app.signin

/**
 * Состояние кнопки повторной отправки кода подтверждения.
 *
 * @param isEnabled Доступна ли кнопка.
 * @param rightLabel Правый лейбл.
 */
data class ResendCodeButtonState(
    val isEnabled: Boolean,
    val rightLabel: String
)
