/*
 * A service source that also carries a list of city ids.
 */
package app.settings3

interface ExtendedServiceSource: ServiceSource{
    val cityIds: List<Int>
}
