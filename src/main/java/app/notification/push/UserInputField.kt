/*
 * Validates name and email input per field: null always fails and an empty string always passes.
 * Other text goes to the name validator, or is trimmed and sent to the email validator.
 */
package app.notification.push

import app.core3.EmailValidator
import app.core3.NameValidator

enum class UserInputField {
    USER_NAME {
        override fun validate(value: String?): Boolean =
            value != null && (value.isEmpty() || NameValidator.isValidName(value))
    },
    USER_EMAIL {
        override fun validate(value: String?): Boolean =
            value != null && (value.isEmpty() || EmailValidator.isValidEmail(value.trim()))
    };

    abstract fun validate(value: String?): Boolean
}
