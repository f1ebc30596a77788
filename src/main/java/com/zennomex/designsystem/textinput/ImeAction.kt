package com.zennomex.designsystem.textinput

import android.view.inputmethod.EditorInfo

/**
 * The keyboard action of a TextInputComponent; imeOptionValue is the edit text's EditorInfo.IME_ACTION_* value.
 */
enum class ImeAction(val imeOptionValue: Int) {
    ACTION_UNSPECIFIED(EditorInfo.IME_ACTION_UNSPECIFIED),
    ACTION_DONE(EditorInfo.IME_ACTION_DONE),
    ACTION_NEXT(EditorInfo.IME_ACTION_NEXT),
    ACTION_SEARCH(EditorInfo.IME_ACTION_SEARCH),
    ACTION_SEND(EditorInfo.IME_ACTION_SEND),
    ACTION_GO(EditorInfo.IME_ACTION_GO);

    companion object {
        /** The value of the textInputImeAction attribute (its declaration order). */
        fun fromAttr(value: Int): ImeAction? = entries.getOrNull(value)
    }
}
