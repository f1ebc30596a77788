/*
 * Place source kinds as a plain enum with no data.
 */
package app.places

enum class PlaceSourceType
{
	UNKNOWN,
	MAP,
	SEARCH,
	FAVORITE_ADDRESS,
	LAST_ADDRESS
}
