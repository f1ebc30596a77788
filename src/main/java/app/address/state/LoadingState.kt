/*
 * Payload-free DataState singleton; compare against it with `is` or `==`.
 */
package app.address.state

object LoadingState : DataState()
