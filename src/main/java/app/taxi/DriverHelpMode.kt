/*
 * Driver help modes, each keyed by an integer id.
 */
package app.taxi

/**
 * режим помощи
 */
enum class DriverHelpMode(val internalId: Int) {

    /**
     * помощь не используется в приложении
     */
    NO(-1),

    DRIVER_HELP(0),

    UNIVERSAL(1),

    /**
     * используется такелаж
     */
    TAKELAJ(2);

    companion object {
        /**
         * Returns null for any id without a matching mode, such as 5.
         */
        fun findByInternalId(internalId: Int): DriverHelpMode? {
            return values().find { it.internalId == internalId }
        }
    }

    /**
     * False for NO and DRIVER_HELP.
     */
    fun isUniversalOrTakelaj(): Boolean = when (this) {
        UNIVERSAL -> true
        TAKELAJ -> true
        else -> false
    }
}
