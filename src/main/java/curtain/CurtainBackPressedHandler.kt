package curtain

import core.CurtainFragmentsHolder

/**
 * Gives a back press to the modal curtains first: the top curtain of the current screen is
 * dismissed.
 */
class CurtainBackPressedHandler(private val fragmentsHolder: CurtainFragmentsHolder) {

    /**
     * True when a modal curtain was open and took the back press.
     */
    fun handleBackPressed(): Boolean =
        fragmentsHolder.getModalCurtainsContainer()?.dismissTopCurtain() == true
}
