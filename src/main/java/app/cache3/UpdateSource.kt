/*
 * Where a flexible update prompt is shown; UpdateAnalytics maps each value to a ScreenType.
 */
package app.cache3

enum class UpdateSource {
    PREORDER, ON_WAY
}
