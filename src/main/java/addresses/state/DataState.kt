/*
 * Sealed base type that each address data state in this package extends.
 */
package addresses.state

sealed class DataState
