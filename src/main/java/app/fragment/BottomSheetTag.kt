package app.fragment

import androidx.fragment.app.Fragment

/**
 * The id of the modal curtain that shows this fragment: the curtain fragment that hosts the content
 * is added under its curtain id, so it is the parent's tag (null outside a curtain).
 */
fun Fragment.getBottomSheetTag(): String? = parentFragment?.tag
