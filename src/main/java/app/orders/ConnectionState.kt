/*
 * Connection stages, listed from disconnected through connecting and connected to authorized.
 */
package app.orders

enum class ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    AUTHORIZED
}
