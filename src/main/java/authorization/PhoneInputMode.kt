package authorization

/**
 * Режимы отображения ввода номера телефона.
 *
 * [COLLAPSED] - форма ввода номера свернута.
 * [EXPANDED] - форма ввода номера телефона полностью развернута.
 */
internal enum class PhoneInputMode {
    /**
     * Only two states: the number form is either collapsed or expanded.
     */
    COLLAPSED, EXPANDED
}
