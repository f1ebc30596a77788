/*
 * Holiday occasions, each tied to a configuration key string.
 */
package app.city

enum class Occasion(
    val configurationKey: String
) {
    NO("_"),
    NEW_YEAR("new_year"),
    /**
     * Leading underscore is needed because Kotlin names cannot start with a digit.
     */
    _23_FEBRUARY("23_february"),
    _8_MARCH("8_march"),
    _9_MAY("9_may"),
    BIRTH_GF("birth_gf"),
    HALLOWEEN("halloween");
}
