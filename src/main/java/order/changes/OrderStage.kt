/*
 * Two order stages, tracking and preparing, with no behavior attached.
 */
package order.changes

enum class OrderStage {
    TRACKING,
    PREPARING
}
