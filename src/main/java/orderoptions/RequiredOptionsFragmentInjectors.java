/*
 * Static helpers that set the modal curtain controller, presenter and ResourceProvider fields of a
 * RequiredOptionsFragment, one field per method with no ordering between calls.
 */
package orderoptions;

import app.curtain.ModalCurtainController;
import app.ui.modal.OptionsModalView;
import app.core3.ResourceProvider;
import app.orderoptions.RequiredOptionsFragment;

public final class RequiredOptionsFragmentInjectors {
    public static void injectModalCurtainController(RequiredOptionsFragment requiredOptionsFragment, ModalCurtainController modalCurtainController) {
        // Stores the controller as given; a null argument simply clears the field.
        requiredOptionsFragment.modalCurtainController = modalCurtainController;
    }

    public static void injectPresenter(RequiredOptionsFragment requiredOptionsFragment, OptionsModalView optionsModalView) {
        // Unlike the other option screens here, this presenter is an OptionsModalView rather than
        // a ModalCurtainListener.
        requiredOptionsFragment.presenter = optionsModalView;
    }

    public static void injectResourceUtils(RequiredOptionsFragment requiredOptionsFragment, ResourceProvider resourceProvider) {
        requiredOptionsFragment.resourceUtils = resourceProvider;
    }
}
