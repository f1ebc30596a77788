/*
 * Payload-free DataState singleton, so every use shares one instance.
 */
package app.address.state

object IdleState : DataState()
