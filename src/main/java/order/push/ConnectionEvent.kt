/*
 * Sealed root for push connection events, letting a when over them be exhaustive.
 */
package order.push

sealed class ConnectionEvent
