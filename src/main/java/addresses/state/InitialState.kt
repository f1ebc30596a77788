/*
 * Singleton data state without payload, kept distinct from NoDataState for matching.
 */
package addresses.state

object InitialState : DataState()
