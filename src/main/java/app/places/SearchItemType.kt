/*
 * Maps string item-type values to their constants.
 */
package app.places

enum class SearchItemType(val value: String)
{
	UNKNOWN(""),
	HIGHWAY("highway"),
	ADDRESS("address"),
	API("api"),
	POI("poi"),
	GEOCODER("geocoder"),
	SUBWAY("subway"),
	REGION("region");

	companion object SearchItemTypeLookup
	{
		// The match ignores case, so "POI" gives POI, and strings with no match give UNKNOWN.
		fun fromValue(itemType: String): SearchItemType = values().find { it.value.equals(itemType, ignoreCase = true) } ?: UNKNOWN
	}

	fun isAnyOf(vararg types: SearchItemType): Boolean = this in types
}
