/*
 * A LocationItem holding only an optional title, without coordinates.
 */
package app.address2

data class MyLocation(
    val title: String?,
) : LocationItem()
