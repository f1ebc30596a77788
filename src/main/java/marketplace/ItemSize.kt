/*
 * Three size values, declared from SMALL to BIG, held by each marketplace item.
 */
package marketplace

enum class ItemSize {
    SMALL,
    MEDIUM,
    BIG,
}
