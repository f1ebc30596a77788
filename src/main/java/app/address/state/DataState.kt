/*
 * Sealed base for data states; Kotlin keeps every subclass in this package and module, so `when`
 * over it can be exhaustive.
 */
package app.address.state

sealed class DataState
