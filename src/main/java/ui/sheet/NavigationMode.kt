/*
 * Names the navigation modes available for sheets, in declaration order.
 */
package ui.sheet

enum class NavigationMode {
    REPLACE, NAVIGATE_TO
}
