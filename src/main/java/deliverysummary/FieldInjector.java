/*
 * Static helpers that assign the presenter, ResourceProvider and router fields of a
 * DeliverySummaryFragment, one field per method.
 */
package deliverysummary;

import app.destination.OrderSummaryPresenter;
import app.screen2.BottomSheetRouter;
import app.core.resources.ResourceProvider;

public final class FieldInjector {
    public static void injectPresenter(DeliverySummaryFragment deliverySummaryFragment, OrderSummaryPresenter deliveryOrderView) {
        // Plain assignment with no check; passing null clears the presenter field.
        deliverySummaryFragment.presenter = deliveryOrderView;
    }

    public static void injectResourceUtils(DeliverySummaryFragment deliverySummaryFragment, ResourceProvider resourceProvider) {
        deliverySummaryFragment.resourceUtils = resourceProvider;
    }

    /**
     * The router field is typed as BottomSheetRouter.
     */
    public static void injectRouter(DeliverySummaryFragment deliverySummaryFragment, BottomSheetRouter orderDialogController) {
        // Assigns the router as given, so a null argument leaves the fragment without a router.
        deliverySummaryFragment.router = orderDialogController;
    }
}
