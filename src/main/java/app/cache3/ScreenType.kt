/*
 * Kinds of update-prompt screen, each with the string logged as screen_type in analytics events.
 */
package app.cache3

enum class ScreenType(val analyticsValue: String) {
  FORCED("forced"),
  FLEXIBLE_ON_START("flexible_on_start"),
  FLEXIBLE_ON_WAY("flexible_on_way"),
}
