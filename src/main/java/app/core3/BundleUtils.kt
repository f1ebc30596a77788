/*
 * Fragment, dialog and transaction helpers: reading and building arguments, showing dialogs with a
 * tag check, preset transition animations and window bar colors. Most of them do nothing or return
 * null when the fragment is detached or the transaction is null.
 */
package app.core3

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.resids.AnimIds

/**
 * Throws only when the fragment has no arguments Bundle at all; a Bundle that lacks the key yields
 * false.
 */
fun Fragment.getRequiredBooleanArg(key: String): Boolean {
    val arguments = arguments
    if (arguments != null) {
        return arguments.getBoolean(key)
    }

    throw IllegalArgumentException("${this::class.java.name} requires argument with key $key of type ${Boolean::class.java.name}")
}

/**
 * Null while the fragment is not added, because reading childFragmentManager on an unattached
 * fragment throws.
 */
val Fragment.safeChildFragmentManager: FragmentManager?
    get() {
        return if (isAdded)
            childFragmentManager
        else
            null
    }

/**
 * Показать диалог на случай если его не существует по тегу
 * @param fm манагер для показа диалога
 * @param tag тэг диалога
 */
fun DialogFragment.showDialogIfAbsent(fm: FragmentManager, tag: String) {
    if (!hasFragmentByTag(fm, tag)) {
        showDialog(fm, tag)
    }
}

/**
 * Показать диалог
 * @param fm манагер для показа диалога
 * @param tag тэг диалога
 */
fun DialogFragment.showDialog(fm: FragmentManager, tag: String) {
    // commit() throws if the host's state is already saved, and the dialog appears only once the
    // transaction runs.
    fm.beginTransaction().add(this, tag).commit()
}

private fun DialogFragment.hasFragmentByTag(fm: FragmentManager, tag: String): Boolean {
    return fm.findFragmentByTag(tag) != null
}

fun FragmentTransaction?.applyFadeTransition() {
    // The arguments are enter, exit, popEnter and popExit; the zeros leave exit and popEnter
    // without animation.
    this?.setCustomAnimations(
        AnimIds.res_fade_in,
        0,
        0,
        AnimIds.res_fade_out,
    )
}

fun FragmentTransaction?.applySlideTransition() {
    this?.setCustomAnimations(
        AnimIds.res_slide_in_from_right,
        AnimIds.res_slide_out_to_right,
        AnimIds.res_slide_in_from_left,
        AnimIds.res_slide_out_to_left,
    )
}

inline fun <T : Fragment> T.withArguments(block: Bundle.() -> Unit): T {
    // Replaces any existing arguments with a new Bundle and returns the same fragment for
    // chaining.
    arguments = Bundle().apply(block)
    return this
}

fun Fragment.setStatusBarColor(color: Int) {
    // Has no effect when the fragment has no activity or the activity has no window.
    activity?.window?.statusBarColor = color
}

fun Fragment.setNavigationBarColor(color: Int) {
    activity?.window?.navigationBarColor = color
}
