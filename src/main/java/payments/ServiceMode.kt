/*
 * Service modes, each with an integer id, where NO uses -1.
 */
package payments

enum class ServiceMode(val internalId: Int) {
    NO(-1), DRIVER_HELP(0), UNIVERSAL(1), TAKELAJ(2);

    val isUniversalOrTakelaj: Boolean
        get() = this == UNIVERSAL || this == TAKELAJ

    companion object {
        /**
         * Scans values linearly; an id matching no mode, for example 5, yields null.
         */
        fun fromInternalId(internalId: Int): ServiceMode? {
            for (value in values()) {
                if (value.internalId == internalId) {
                    return value
                }
            }
            return null
        }
    }
}
