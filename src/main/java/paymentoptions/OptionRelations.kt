/*
 * Static table of which option ids relate to each option id, plus a fixed set of supported ids.
 * getRelatedOptions reads the table and returns an empty set for ids without an entry.
 */
package paymentoptions

@Suppress("MagicNumber")
object OptionRelations {

    // Option id -> ids of the options related to it
    private val relatedOptionsById = HashMap<Int, Set<Int>>().apply {
        this += 1 to setOf(13, 37, 18, 21)
        // Options 2 and 11 reuse option 1's set, so option 1 must be added before them or they
        // would get an empty set.
        this += 2 to (this[1] ?: emptySet())
        this += 11 to (this[1] ?: emptySet())
        this += 13 to setOf(18, 3, 21, 14, 7, 1, 2, 11, 17, 20, 37)
        this += 37 to setOf(18, 3, 21, 14, 7, 1, 2, 11, 17, 20, 13)
        this += 6 to setOf(18, 21)
        this += 3 to setOf(18, 21, 13, 37)
        this += 4 to setOf(9, 18, 21)
        this += 9 to setOf(4, 18, 21)
        // Entries need not be mutual: 34 lists 4, but 4 does not list 34.
        this += 34 to setOf(4, 18, 21)
        this += 7 to setOf(18, 21, 13, 37)
        this += 14 to setOf(18, 21, 13, 37)
        this += 21 to setOf(9, 4, 6, 1, 2, 11, 3, 7, 14, 20, 13, 37, 18)
        this += 18 to setOf(9, 4, 6, 1, 2, 11, 3, 7, 14, 20, 13, 37, 21)
        this += 16 to setOf(15)
        this += 15 to setOf(16)
        this += 17 to setOf(13, 37)
        this += 20 to setOf(18, 21, 13, 37)
    }

    /**
     * Some supported ids, such as 19 and 22, have no relations entry, so getRelatedOptions returns
     * an empty set for them.
     */
    val supportedOptionIds = hashSetOf(
            3,
            15,
            16,
            17,
            18,
            19,
            20,
            21,
            22,
            36,
            39,
            42,
            43,
            44,
            100)

    fun getRelatedOptions(optionId: Int): Set<Int> {
        return relatedOptionsById[optionId] ?: setOf()
    }
}
