/*
 * Validates user fields per constant. Null always fails and empty always passes, while other text
 * goes to the name or email validator.
 */
package push.fcm

import app.core.resources.EmailValidator
import app.core.resources.NameValidator

enum class UserField {

    USER_NAME {
        override fun isValid(value: String?): Boolean =
            value != null && (value.isEmpty() || NameValidator.isValidName(value))
    },
    USER_EMAIL {
        override fun isValid(value: String?): Boolean =
            value != null && (value.isEmpty() || EmailValidator.isValidEmail(value.trim()))
    };

    abstract fun isValid(value: String?): Boolean
}
