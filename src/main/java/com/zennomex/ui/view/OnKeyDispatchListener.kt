package com.zennomex.ui.view

/**
 * Told of each key press that ErrorEditText dispatches, before the edit text handles it.
 */
fun interface OnKeyDispatchListener {
    fun onKeyDispatched(keyCode: Int)
}
