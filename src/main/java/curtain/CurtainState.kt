package curtain

/**
 * Whether a curtain is open, so that a back press goes to it first (CurtainStateImpl).
 */
interface CurtainState {
    fun isCurtainOpen(): Boolean
}
