/*
 * Server categories with numeric ids; fromId maps an id back, defaulting to UNKNOWN.
 */
package app.servers

enum class ServerType(val id: Int) {

    UNKNOWN(0),

    REGION(1),

    ADDITIONAL(2),

    MAIN(3),

    DEFAULT(4);

    companion object Finder {

        fun fromId(id: Int): ServerType =
            values().find { it.id == id } ?: UNKNOWN

    }

}
