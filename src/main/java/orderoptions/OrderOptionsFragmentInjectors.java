/*
 * Static member-injection helpers that set the modal curtain controller, the presenter and the
 * ResourceProvider on an OrderOptionsFragment. Each method writes exactly one field, and the calls
 * do not depend on one another's order.
 */
package orderoptions;

import app.curtain.ModalCurtainController;
import app.ui.modal.ModalCurtainListener;
import app.core3.ResourceProvider;
import app.orderoptions.OrderOptionsFragment;

public final class OrderOptionsFragmentInjectors {
    public static void injectModalCurtainController(OrderOptionsFragment orderOptionsFragment, ModalCurtainController modalCurtainController) {
        orderOptionsFragment.modalCurtainController = modalCurtainController;
    }

    public static void injectPresenter(OrderOptionsFragment orderOptionsFragment, ModalCurtainListener modalCurtainListener) {
        // Uses the same ModalCurtainListener presenter type as the bottom-sheet injector.
        orderOptionsFragment.presenter = modalCurtainListener;
    }

    public static void injectResourceUtils(OrderOptionsFragment orderOptionsFragment, ResourceProvider resourceProvider) {
        orderOptionsFragment.resourceUtils = resourceProvider;
    }
}
