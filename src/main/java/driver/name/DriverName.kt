/*
 * Holds a driver's id and name parts, and builds the full name lazily once.
 */
package driver.name

class DriverName(
    val driverId: String,
    private val firstName: String,
    private val secondName: String,
    private val patronymic: String
) {

    val fullName: String by lazy {

        // Empty parts are dropped to avoid extra spaces: second "S", first "F" and an empty
        // patronymic give "S F".
        listOf(secondName, firstName, patronymic)
            .filter { it.isNotEmpty() }
            .joinToString(" ")
    }
}
