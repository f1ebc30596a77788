/*
 * Enumerates the choices showMainBottomSheet switches on to pick the main curtain's content.
 */
package pelretor

enum class MainBottomSheetContent {
    NO,
    SERVICE_NOT_AVAILABLE,
    MARKETPLACE,
    TARIFFS,
    TRACKING_ORDER
}
