/*
 * Lists where an update prompt appears; UpdateAnalytics maps each value to a flexible screen type.
 */
package app.order.source

enum class UpdateSource { PREORDER, ON_WAY }
