/*
 * Builds a driver's display name from separate name parts.
 */
package app.profile

class DriverProfile(val driverId: String, private val firstName: String, private val secondName: String, private val patronymic: String) {
    val fullName: String by lazy {
        // Empty parts are dropped so no extra spaces appear; computed once.
        listOf(secondName, firstName, patronymic).filter { it.isNotEmpty() }.joinToString(" ")
    }
}
