package curtain

import core.CurtainFragmentsHolder

/**
 * isCurtainOpen calls dismissTopCurtain, so it is not a pure read. It returns false when neither
 * container exists.
 */
class CurtainStateImpl(
    private val fragmentsHolder: CurtainFragmentsHolder
) : CurtainState {

    // The modal container is asked first; the main curtain only when the modal one reports false.
    override fun isCurtainOpen(): Boolean =
        (fragmentsHolder.getModalCurtainsContainer()?.dismissTopCurtain()?.takeIf { it }
            ?: fragmentsHolder.getMainCurtainContainer()?.isCurtainExpanded())
            ?: false
}
