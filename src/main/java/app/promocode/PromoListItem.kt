/*
 * Common contract for promo list rows: each row supplies a string id.
 */
package app.promocode

interface PromoListItem {
    val id: String
}
