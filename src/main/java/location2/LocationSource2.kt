/*
 * Origins a location can come from: default, GPS, user or search.
 */
package location2

enum class LocationSource2 {
    DEFAULT,
    GPS,
    USER,
    SEARCH;
}
