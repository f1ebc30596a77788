/*
 * Empty class with only a private, empty companion object.
 */
package app.factory.models

class AppNotificationDefaults {

    private companion object
}
