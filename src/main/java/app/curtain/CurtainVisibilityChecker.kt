/*
 * Reports visible when the modal curtain's dismissTopCurtain() returns true. Otherwise it uses the
 * main curtain's isExpanded(), and false when both are missing.
 */
package app.curtain

import app.curtain.core.CurtainFragmentsHolder

class CurtainVisibilityChecker(
    private val curtainFragmentsHolder: CurtainFragmentsHolder
) : CurtainVisibilityProvider {

    override fun isCurtainVisible(): Boolean {
        val visibility = curtainFragmentsHolder.getModalCurtain()
            ?.dismissTopCurtain()
            ?.takeIf { it }
            ?: curtainFragmentsHolder.getMainCurtain()
                ?.isExpanded()
        return visibility ?: false
    }
}
