/*
 * Origin kinds as a plain enum carrying no extra data.
 */
package app.places

enum class OriginType
{
	NOT_SPECIFIED,
	CURRENT_GPS_LOCATION,
	FAVORITE,
	LAST_ADDRESS,
	TELL_TO_DRIVER
}
