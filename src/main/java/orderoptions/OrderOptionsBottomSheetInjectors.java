/*
 * Static helpers that set a ModalCurtainListener presenter and a ResourceProvider on an
 * OrderOptionsBottomSheet.
 */
package orderoptions;

import app.ui.modal.ModalCurtainListener;
import app.core3.ResourceProvider;
import app.orderoptions.OrderOptionsBottomSheet;

public final class OrderOptionsBottomSheetInjectors {
    public static void injectPresenter(OrderOptionsBottomSheet orderOptionsBottomSheet, ModalCurtainListener modalCurtainListener) {
        // The presenter field accepts any ModalCurtainListener implementation; the value is stored
        // as given.
        orderOptionsBottomSheet.presenter = modalCurtainListener;
    }

    public static void injectResourceUtils(OrderOptionsBottomSheet orderOptionsBottomSheet, ResourceProvider resourceProvider) {
        orderOptionsBottomSheet.resourceUtils = resourceProvider;
    }
}
