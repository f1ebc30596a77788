/*
 * Three product kinds as plain constants with no attached data.
 */
package payments

enum class ProductKind {
    Gruzovichkof,
    GruzovichkofNew,
    Zennomex
}
