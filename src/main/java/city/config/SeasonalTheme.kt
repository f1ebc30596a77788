/*
 * Lists seasonal themes, each tied to a configuration key string; NO uses the key "_".
 */
package city.config

enum class SeasonalTheme(val configurationKey: String) {
    NO("_"),
    NEW_YEAR("new_year"),
    _23_FEBRUARY("23_february"),
    _8_MARCH("8_march"),
    _9_MAY("9_may"),
    BIRTH_GF("birth_gf"),
    HALLOWEEN("halloween"),
}
