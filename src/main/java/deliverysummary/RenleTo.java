package deliverysummary;

import app.calberen.DeliveryOrderView;
import app.order.sheet.OrderDialogController;
import app.core3.ResourceProvider;

/**
 * Each method writes one fragment field directly. The stored reference is the one passed in, and
 * it is not checked for null.
 */
public final class RenleTo {
    public static void injectPresenter(DeliverySummaryFragment deliverySummaryFragment, DeliveryOrderView deliveryOrderView) {
        deliverySummaryFragment.presenter = deliveryOrderView;
    }

    public static void injectResourceUtils(DeliverySummaryFragment deliverySummaryFragment, ResourceProvider resourceProvider) {
        deliverySummaryFragment.resourceUtils = resourceProvider;
    }

    /**
     * The router field is typed as OrderDialogController.
     */
    public static void injectRouter(DeliverySummaryFragment deliverySummaryFragment, OrderDialogController orderDialogController) {
        deliverySummaryFragment.router = orderDialogController;
    }
}
