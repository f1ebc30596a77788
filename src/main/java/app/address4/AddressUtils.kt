/*
 * Helpers for address entities: they pick and classify drop-off lists, build display text that
 * falls back to the form title, and find where a query appears in an address's text. They also
 * split "street [parent]" strings and write an entity as a JSONObject with one-letter keys.
 * findInStreet and findInCity both run findMatchRanges, on the display name and on the full text.
 * toJson reads the localized details when the language matches and the form for fallbacks.
 */
package app.address4

import app.address2.AddressForm
import app.places.OriginType
import app.places.PlaceSourceType
import app.places.SearchItemType
import com.zennomex.core.address.domain.entity.HighlightRange as TextRange
import org.json.JSONObject
import tgf.core.addresses.entity.AddressEntity
import java.math.BigDecimal
import java.math.RoundingMode

object AddressUtils {
    // Group 1: text before the first '['; group 5: text inside the brackets.
    private val STREET_PATTERN = "^([^\\[]*)((.*)(\\[([^\\]]+)\\])(.*)|.*)$".toPattern()

    @JvmStatic
    fun first(dropOffAddresses: List<AddressEntity>?): AddressEntity? =
        dropOffAddresses?.firstOrNull()
    /**
     * Rounds half-up to six decimals before printing, so 55.7558261 becomes "55.755826".
     */
    private fun Double.format(): String {
        return BigDecimal
            .valueOf(this)
            .setScale(6, RoundingMode.HALF_UP)
            .toString()
            .replace(",", ".")
    }

    /**
     * When the entity yields no full text, the form's title is shown instead.
     */
    @JvmStatic
    fun getDisplayName(address: AddressEntity, resourceUtils: AddressForm): String = address.getFullText(
        resourceUtils.formatter
    ) ?: resourceUtils.title
    @JvmStatic
    fun getShortAddress(address: AddressEntity, resourceUtils: AddressForm): String {
        return address.getShortText(true) ?: resourceUtils.title
    }


    @JvmStatic
    fun hasMultipleAddresses(dropOffAddresses: List<AddressEntity>?): Boolean =
        dropOffAddresses != null && dropOffAddresses.size > 1
    /**
     * A one-element list still counts here unless its only entry is tell-to-driver, because that
     * case belongs to isSingleDropOff.
     */
    @JvmStatic
    fun hasDropOffAddresses(dropOffAddresses: List<AddressEntity>?): Boolean =
        !dropOffAddresses.isNullOrEmpty() && !isSingleDropOff(dropOffAddresses)

    @JvmStatic
    fun isSingleDropOff(dropOffAddresses: List<AddressEntity>?): Boolean =
        !dropOffAddresses.isNullOrEmpty() && dropOffAddresses.size == 1 && dropOffAddresses[0].isTellToDriver

    /**
     * Returns ranges whose end index is inclusive. It tries the whole query first and falls back
     * to matching separate words only when the whole query is not found.
     */
    private fun findMatchRanges(text: String, subtext: String): List<TextRange> {
        if (text.isEmpty() || subtext.isEmpty()) {
            return emptyList()
        }
        val matchInFullText = text.indexOf(subtext, ignoreCase = true)
        if (matchInFullText != -1) {
            // For text "Main Street" and query "street", the match starts at 5, giving the range
            // (5, 10).
            return listOf(TextRange(matchInFullText, subtext.length + matchInFullText - 1))
        }
        val result: MutableList<TextRange> = mutableListOf()
        // Splits on spaces if there are any, otherwise on commas. A query with neither that failed
        // the whole match yields an empty result.
        val words = when {
            subtext.contains(' ') -> subtext.split(' ')
            subtext.contains(',') -> subtext.split(',')
            else -> emptyList()
        }
        if (words.isNotEmpty()) {
            // Shorter words are placed first, so they claim their spots before longer words. Only
            // letters and digits of each word are searched, and only at their first occurrence.
            for (word in words.sortedBy(String::length)) {
                val checkedSymbols = word.filter(Char::isLetterOrDigit)
                if (checkedSymbols.isNotEmpty()) {
                    val wordMatchInText = text.indexOf(checkedSymbols, ignoreCase = true)
                    if (wordMatchInText != -1) {
                        val textRange = TextRange(wordMatchInText, checkedSymbols.length + wordMatchInText - 1)
                        // A word range is dropped if it overlaps any range already kept, tested by
                        // each endpoint of either range lying in the other.
                        var hasIntersection = false
                        if (result.isNotEmpty()) {
                            for (range in result) {
                                if (range.contains(textRange.start)
                                    || range.contains(textRange.end)
                                    || textRange.contains(range.start)
                                    || textRange.contains(range.end)
                                ) {
                                    hasIntersection = true
                                    break
                                }
                            }
                        }
                        if (!hasIntersection) {
                            result.add(textRange)
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * "Main St 5 [Springfield]" gives street "Main St 5" and parent "Springfield". Without
     * brackets the whole trimmed string is the street and the parent is empty.
     */
    fun splitAddress(address: String): ParsedAddress {
        val matcher = STREET_PATTERN.matcher(address)
        if (matcher.matches()) {
            // Trims spaces and control characters from both ends.
            val street = matcher.group(1)?.trim { it <= ' ' } ?: ""
            val parent: String? = matcher.group(5)
            return ParsedAddress(street, parent ?: "")
        }
        // Reached only if the pattern fails to match; the input is then kept untrimmed as the
        // street.
        return ParsedAddress(address, "")
    }

    fun findInStreet(address: AddressEntity, text: String): List<TextRange> {
        return findMatchRanges(address.getDisplayName() ?: "", text)
    }

    fun findInCity(address: AddressEntity, text: String): List<TextRange> {
        return findMatchRanges(address.getFullText() ?: "", text)
    }
    fun AddressEntity.toJson(utils: AddressForm,
                             cityLangISOCode: String?,
                             addNote: String?): JSONObject = JSONObject().apply {
        val MAP_SOURCE = PlaceSourceType.MAP

        // Uses the alternate details only when their language equals the requested code, ignoring
        // case. Otherwise it uses the default details.
        val details =
            dopDetails?.takeIf {
                cityLangISOCode != null && cityLangISOCode.equals(it.lang, ignoreCase = true)
            }
                ?: details
        // The comment joins the POI name (not for favorites), the extra note and the entity's own
        // note with ". ". For example "Cafe" and "gate 2" give "Cafe. gate 2".
        val list: MutableList<CharSequence> = mutableListOf()

        if (details.name.isNotEmpty() &&
            itemType == SearchItemType.POI &&
            spec != OriginType.FAVORITE
        ) {
            list.add(details.name)
        }

        if (addNote != null && (addNote.isNotEmpty())) {
            list.add(addNote)
        }

        val noteText = note
        if (!noteText.isNullOrEmpty()) {
            list.add(noteText)
        }
        var comment = list.joinToString(". ")

        // Prefers the highway. If that is empty it uses the name, except for favorites, which get
        // an empty line.
        var addressLine =
            details.highway
                .ifEmpty {
                    details
                        .name
                        .takeIf { _ -> spec != OriginType.FAVORITE }
                        .orEmpty()
                }
        // Only map-picked points farther than 0.1 km have their line passed through the form's
        // validate.
        if (source == MAP_SOURCE && distKm > 0.1) {
            addressLine = utils.validate(addressLine)
        }

        var city = details.parent
        val house = details.house
        val door = details.enter

        // Latitude goes under "x" and longitude under "y", both as six-decimal strings. "m" marks
        // map-sourced points with 1.
        put("x", location.latitude.format())
        put("y", location.longitude.format())
        put("a", addressLine.orEmpty().ifEmpty { utils.hint })
        // The house is written only alongside a real address line, not when the line fell back to
        // the hint.
        if (addressLine.isNotEmpty() && house.isNotEmpty()) put("h", house)
        if (door.isNotEmpty()) put("p", door)
        if (city.isNotEmpty()) put("c", city)
        if (comment.isNotEmpty()) {
            put("n", comment.toString())
        }
        put("m", if (source == MAP_SOURCE) 1 else 0)
    }

    class ParsedAddress(val street: String, val parent: String)
}
