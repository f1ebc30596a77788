/*
 * Declares an empty class that holds only a private companion object.
 */
package app.rating.notifications

class NotificationDefaults {

    private companion object

}
