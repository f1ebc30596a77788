/*
 * Ordered substates that BaseMvvmFragment renders one by one.
 */
package app.ui.mvvm

class CompositeViewState(val substates: List<Any>)
