/*
 * Singleton data state without payload, kept distinct from InitialState for matching.
 */
package addresses.state

object NoDataState : DataState()
