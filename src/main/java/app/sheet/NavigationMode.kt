/*
 * Two navigation modes as a plain enum with no data.
 */
package app.sheet

enum class NavigationMode
{
	REPLACE,
	NAVIGATE_TO,
}
