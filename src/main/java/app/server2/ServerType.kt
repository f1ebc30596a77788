/*
 * Numeric codes for server kinds, mapped back to kinds by fromCode.
 */
package app.server2

enum class ServerType(val id: Int) {
    UNKNOWN(0), REGION(1), ADDITIONAL(2), MAIN(3), DEFAULT(4);

    companion object {
        /**
         * Codes with no match, such as 7, return UNKNOWN.
         */
        fun fromCode(id: Int): ServerType {
            for (type in values()) {
                if (type.id == id) {
                    return type
                }
            }
            return UNKNOWN
        }
    }
}
