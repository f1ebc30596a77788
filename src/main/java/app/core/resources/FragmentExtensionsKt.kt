/*
 * Extensions for fragment arguments, tag-guarded dialog adding, AnimationResources transitions and
 * system-bar colors. Null transactions or a missing activity make the transition and color helpers
 * do nothing.
 */
package app.core.resources

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.core.mvp.AnimationResources

/**
 * Throws only when there is no arguments Bundle; a Bundle without the key yields false, since
 * Bundle.getBoolean defaults to false.
 */
fun Fragment.requireBooleanArgument(key: String): Boolean {
    return arguments?.getBoolean(key) ?: throw IllegalArgumentException(
        "${javaClass.name} requires argument with key $key of type ${Boolean::class.javaPrimitiveType!!.name}"
    )
}

/**
 * Null unless the fragment is added.
 */
val Fragment.safeChildFragmentManager: FragmentManager?
    get() = takeIf { isAdded }?.childFragmentManager

private fun DialogFragment.hasFragmentWithTag(fragmentManager: FragmentManager, tag: String): Boolean {
    return fragmentManager.findFragmentByTag(tag) != null
}

fun FragmentTransaction?.applyDefaultTransition() {
    this?.setCustomAnimations(
            AnimationResources.defaultEnter,
            AnimationResources.defaultExit,
            AnimationResources.defaultPopEnter,
            AnimationResources.defaultPopExit
    )
}

/**
 * Zero for exit and pop-enter means those moves play no animation.
 */
fun FragmentTransaction?.applyFragmentAnimationDefaults() {
    this?.setCustomAnimations(
            AnimationResources.fragmentEnter,
            0,
            0,
            AnimationResources.fragmentPopExit
    )
}

/**
 * The tag lookup only sees fragments whose add has already run, because commit() executes
 * asynchronously.
 */
fun DialogFragment.addFragmentIfMissing(fragmentManager: FragmentManager, tag: String) {
    if (!hasFragmentWithTag(fragmentManager, tag)) addFragment(fragmentManager, tag)
}

/**
 * commit() throws IllegalStateException if the manager has already saved its state.
 */
fun DialogFragment.addFragment(fragmentManager: FragmentManager, tag: String) {
    fragmentManager.beginTransaction()
            .add(this, tag)
            .commit()
}

/**
 * Replaces any existing arguments with a fresh Bundle filled by block and returns the receiver for
 * chaining.
 */
fun <T : Fragment> T.withArguments(block: (Bundle) -> Unit): T {
    arguments = Bundle().apply(block)
    return this
}

fun Fragment.setStatusBarColor(color: Int) {
    activity?.window?.statusBarColor = color
}

fun Fragment.setNavigationBarColor(color: Int) {
    activity?.window?.navigationBarColor = color
}
