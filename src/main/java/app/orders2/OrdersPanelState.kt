/*
 * The two visibility values the controller emits; intermediate sheet states map to neither.
 */
package app.orders2

enum class OrdersPanelState { SHOWN, HIDDEN }
