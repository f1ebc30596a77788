/*
 * Sealed root shared by the notification payload and placeholder types in this package.
 */
package app.notification4

sealed class NotificationBase
