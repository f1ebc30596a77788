package com.zennomex.designsystem.textinput

/**
 * What a TextInputComponent accepts; inputFlags is the edit text's android.text.InputType value.
 */
enum class InputType(val inputFlags: Int) {
    TEXT(android.text.InputType.TYPE_CLASS_TEXT),
    TEXT_PASSWORD(android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD),
    NUMBER(android.text.InputType.TYPE_CLASS_NUMBER),
    NUMBER_PASSWORD(android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD);

    companion object {
        /** The value of the textInputType attribute (its declaration order). */
        fun fromAttr(value: Int): InputType? = entries.getOrNull(value)
    }
}
