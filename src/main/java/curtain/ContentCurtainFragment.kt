package curtain

/**
 * A curtain that can open fully on request (the modal container asks the top one when the
 * bottom system inset appears, e.g. the keyboard).
 */
interface ContentCurtainFragment {
    fun expand()
}
