/*
 * A placeholder notification with a protected constructor whose text getter throws
 * NullPointerException on every read.
 */
package app.notification4

class NotificationPlaceholder protected constructor() : NotificationBase() {
    val text: String
        get() {
            throw NullPointerException()
        }
}
