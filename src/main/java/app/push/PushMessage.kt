/*
 * Sealed root of push messages, so every subclass must share this package and module.
 */
package app.push

sealed class PushMessage
