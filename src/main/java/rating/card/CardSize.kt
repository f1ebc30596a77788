/*
 * Size variants a card can take: small, medium or big.
 */
package rating.card

enum class CardSize {
    SMALL, MEDIUM, BIG
}
