/*
 * Two-value map target choice, MY_LOCATION or ROUTE, with no behaviour attached.
 */
package panel

enum class MapTarget {

    MY_LOCATION,

    ROUTE

}
