package app.notification.push

import app.core3.EmailValidator
import app.core3.ToggleViewFactory

/**
 * Per-field validation: null is always invalid, an empty string always valid.
 */
enum class UserInputField {
    USER_NAME {
        override fun validate(value: String?): Boolean =
            value != null && (value.isEmpty() || ToggleViewFactory.isValid(value))
    },
    USER_EMAIL {
        // The value is trimmed first, so surrounding spaces still pass.
        override fun validate(value: String?): Boolean =
            value != null && (value.isEmpty() || EmailValidator.isValid(value.trim()))
    };

    abstract fun validate(value: String?): Boolean
}
