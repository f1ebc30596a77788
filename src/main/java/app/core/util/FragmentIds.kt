package app.core.util

import androidx.fragment.app.Fragment

/**
 * The id of the modal curtain that shows this fragment: the curtains container adds each curtain
 * under its id (the fragment tag) and the content is the curtain's child. A fragment shown
 * outside a curtain answers its own tag.
 */
fun Fragment.getFragmentId(): String = parentFragment?.tag ?: tag.orEmpty()
