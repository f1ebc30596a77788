/*
 * Helpers for address entities: drop-off list checks, case-insensitive highlighting of typed text
 * inside an address title or full text, splitting a "street [parent]" string, display-text
 * fallbacks, and serializing an entity to a compact JSON object. The matching helpers share one
 * private routine that first tries the whole query and only then its individual words. toJson
 * picks localized or base details, merges notes, and emits only the non-empty fields.
 */
package address3

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.regex.Pattern
import addressresources.AddressesResourceUtils
import app.places.OriginType as AddressSource2
import app.places.PlaceSourceType as AddressSource
import app.places.SearchItemType as AddressItemType
import org.json.JSONObject
import tgf.core.addresses.entity.AddressEntity

object AddressUtils {
    /**
     * Group 1 is everything before the first '['; group 5 is the text inside the last bracket
     * pair, e.g. "A [B] [C]" gives street "A" and parent "C".
     */
    private val addressPattern = Pattern.compile("^([^\\[]*)((.*)(\\[([^\\]]+)\\])(.*)|.*)$")
    private val String.containsComma: Boolean
        get() = contains(',')
 
    private fun String.containsWhiteSpace(): Boolean {
        return contains(' ')
    }

    private fun String.splitByWhiteSpace(): List<String> {
        return this.split(' ')
    }

    private fun String.splitByComma(): List<String> {
        return split(',')
    }

    private fun String.removeAllNonAlphaNumericSymbol(): String {
        val sb = StringBuilder()
        this.forEach { char ->
            if (char.isLetterOrDigit()) {
                sb.append(char)
            }
        }
        return sb.toString()
    }

    @JvmStatic
    fun firstDropOff(dropOffAddresses: List<AddressEntity>?): AddressEntity? {
        return dropOffAddresses?.firstOrNull()
    }

    @JvmStatic
    fun hasMultipleDropOffs(dropOffAddresses: List<AddressEntity>?): Boolean {
        // Elvis binds tighter than '>', so a null list counts as size 0 and the result is true
        // only for two or more entries.
        return dropOffAddresses?.size ?: 0 > 1
    }

    /**
     * Есть ли промежуточные точки
     * @see [isSingleDropOffPoi]
     */ 
    @JvmStatic
    fun hasDropOffs(dropOffAddresses: List<AddressEntity>?): Boolean {
        // False for null or empty lists and for a single tell-to-driver entry, so one POI stop is
        // not treated as an intermediate drop-off.
        return !dropOffAddresses.isNullOrEmpty() && !isSingleDropOffPoi(dropOffAddresses)
    }

    /**
     * Промежуточная точка ровно одна и это Poi
     * @see [hasDropOffs]
     */
    @JvmStatic
    fun isSingleDropOffPoi(dropOffAddresses: List<AddressEntity>?): Boolean {
        return !dropOffAddresses.isNullOrEmpty() &&
            dropOffAddresses.size == 1 &&
            dropOffAddresses[0].isTellToDriver
    }

    fun findMatchesInTitle(address: AddressEntity, text: String): List<IntRange> {
        return findMatchRanges(address.getDisplayName() ?: "", text)
    }

    fun findMatchesInAddress(address: AddressEntity, text: String): List<IntRange> {
        return findMatchRanges(address.getFullText() ?: "", text)
    }

    /**
     * Returns one range for a case-insensitive whole-query hit, otherwise one range per query word
     * found. Example: in "Lenina street 5" the query "street 5" gives [7..14]; "5 Lenina" is not
     * contiguous, so its words give [14..14, 0..5], ordered by word length rather than by
     * position.
     */
    private fun findMatchRanges(text: String, subText: String): List<IntRange> {
        if (text.isEmpty() || subText.isEmpty()) {
            return emptyList()
        }
        val startIndex = text.indexOf(subText, ignoreCase = true)
        if (startIndex != -1) {
            return listOf(
                IntRange(
                    startIndex,
                    startIndex + subText.length - 1
                )
            )
        }
        val ranges = mutableListOf<IntRange>()
        val nameParts = if (subText.containsWhiteSpace()) {
            subText.splitByWhiteSpace()
        } else if (subText.containsComma) {
            subText.splitByComma()
        } else {
            emptyList()
        }
        if (nameParts.isNotEmpty()) {

            // Shorter words are placed first, so when ranges collide the shorter word keeps its
            // range.
            val nameSorted = nameParts.sortedBy { it.length }
            nameSorted.forEach {
                // Only the first occurrence of each cleaned word is tried; if that occurrence
                // overlaps an existing range, the word is dropped even if it appears again later.
                val role = it.removeAllNonAlphaNumericSymbol()
                if (role.isNotEmpty()) {
                    val roleStartIndex = text.indexOf(role, ignoreCase = true)
                    if (roleStartIndex != -1) {
                        val roleRange = IntRange(
                            roleStartIndex,
                            roleStartIndex + role.length - 1
                        )
                        var isIntersecting = false
                        ranges.forEach {
                            if (it.contains(roleRange.start) ||
                                it.contains(roleRange.endInclusive) ||
                                roleRange.contains(it.start) ||
                                roleRange.contains(it.endInclusive)
                            ) {
                                isIntersecting = true
                                return@forEach
                            }
                        }
                        if (!isIntersecting) {
                            ranges.add(roleRange)
                        }
                    }
                }
            }
        }
        return ranges
    }

    /**
     * Rounds half-up to six decimals and keeps trailing zeros, e.g. 55.0 becomes "55.000000" and
     * 37.61729555 becomes "37.617296".
     */
    private fun formatCoordinate(value: Double): String =
        BigDecimal.valueOf(value).setScale(6, RoundingMode.HALF_UP).toString().replace(",", ".")

    /**
     * "Lenina 5 [Moscow]" gives street "Lenina 5" and parent "Moscow"; with no brackets, or with
     * empty brackets, the parent is "". A line break after a '[' prevents a match, and then the
     * whole input is returned as the street.
     */
    fun splitAddress(address: String): StreetParts {
        val matcher = addressPattern.matcher(address)
        if (matcher.matches()) {
            val street =
                matcher.group(1)?.trim() ?: "" // the part of address in front of [<parent>]
            val parent =
                matcher.group(5) ?: "" // the part of address inside [] ( it it exists )
            return StreetParts(
                street,
                parent
            )
        } else {
            return StreetParts(address, "")
        }
    }

    /**
     * Falls back to the default resource text when the entity has no short text.
     */
    @JvmStatic
    fun getDisplayStreet(address: AddressEntity, resourceUtils: AddressesResourceUtils): String =
        address
            .getShortText(true)
            ?: resourceUtils.getDefaultText()

    @JvmStatic
    fun getDisplayName(address: AddressEntity, resourceUtils: AddressesResourceUtils): String =
        address.getFullText()
            ?: resourceUtils.getDefaultText()

    /**
     * Uses the localized details only when their language equals cityLangISOCode, ignoring case.
     * Keys: x latitude, y longitude, a address, h house, p the enter field, c the parent field, n
     * note, m map flag. Empty h, p, c and n are omitted.
     */
    fun AddressEntity.toJson(
        utils: AddressesResourceUtils,
        cityLangISOCode: String?,
        addNote: String?
    ): JSONObject {
        val result = JSONObject()

        val localizedDetails = dopDetails
        val details =
            if (cityLangISOCode != null &&
                localizedDetails != null &&
                cityLangISOCode.equals(localizedDetails.lang, ignoreCase = true)
            ) {
                // сохраняем адрес и свойства из локализованной версии адреса
                localizedDetails
            } else {
                // сохраняем адрес и свойства из старых полей
                details
            }

        // A POI name is kept in the note unless the spec is FAVORITE. Then addNote and the
        // entity's own note follow, e.g. "Mall", "Gate 2", "Call" join to "Mall. Gate 2. Call".
        val noteParts = mutableListOf<CharSequence>()
        if (!details.name.isEmpty() &&
            itemType == AddressItemType.POI &&
            spec != AddressSource2.FAVORITE
        ) {
            noteParts.add(details.name)
        }

        if (!addNote.isNullOrEmpty()) noteParts.add(addNote)
        if (!note.isNullOrEmpty()) noteParts.add(note.orEmpty())

        // From here on, note refers to this joined text and shadows the entity's note property.
        val note = noteParts.joinToString(". ")

        var address = details.highway
        val city = details.parent
        val house = details.house
        val postcode = details.enter

        // With no highway value the address falls back to the details name, except for favorites,
        // which stay empty.
        if (address.isEmpty()) {
            address = if (spec != AddressSource2.FAVORITE) {
                details.name
            } else {
                ""
            }
        }
        // адрес, выбранный на карте с точностью выше порога, приводим к формату улицы
        if (source === AddressSource.MAP && distKm > 0.1) {
            address = utils.formatStreet(address)
        }

        result.put(
            "x",
            formatCoordinate(location.latitude)
        )
        result.put(
            "y",
            formatCoordinate(location.longitude)
        )
        // "a" is always present and uses the empty-address text when nothing was found.
        result.put(
            "a",
            if (address.isEmpty()) utils.getEmptyAddressText() else address
        )
        // The house number is sent only together with a street.
        if (address.isNotEmpty() && house.isNotEmpty()) {
            result.put(
                "h",
                house
            )
        }
        if (postcode.isNotEmpty()) {
            result.put(
                "p",
                postcode
            )
        }
        if (city.isNotEmpty()) {
            result.put(
                "c",
                city
            )
        }
        if (note.isNotEmpty()) {
            result.put(
                "n",
                note
            )
        }
        result.put(
            "m",
            if (source === AddressSource.MAP) 1 else 0
        )
        return result
    }

    /**
     * Output of splitAddress; both fields are non-null and default to "".
     */
    class StreetParts(val street: String, val parent: String)
}
