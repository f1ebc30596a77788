/*
 * Fixed set of five delivery order options, including a no-option value.
 */
package app.delivery

enum class OrderOption {
    NO,
    SERVICE_NOT_AVAILABLE,
    MARKETPLACE,
    TARIFFS,
    TRACKING_ORDER
}
