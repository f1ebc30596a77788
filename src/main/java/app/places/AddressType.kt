/*
 * Maps integer codes to address kinds.
 */
package app.places

enum class AddressType(val internalType: Int)
{
	UNKNOWN(0),
	HOME(1),
	JOB(2);

	companion object AddressTypeLookup
	{
		// Any unmatched code, such as 7, yields UNKNOWN.
		fun fromInternalType(type: Int): AddressType = values().find { it.internalType == type } ?: UNKNOWN
	}
}
