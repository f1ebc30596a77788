/*
 * Stages of the push connection, declared from DISCONNECTED up to AUTHORIZED.
 */
package order.push

enum class ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    AUTHORIZED
}
