/*
 * Extends the request parameters with a list of service IDs.
 */
package app.meltano

interface ClientSettings : RequestsSpecificParams {
    val serviceIds: List<Int>
}
