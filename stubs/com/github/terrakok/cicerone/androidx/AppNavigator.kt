// Stand-in for the Cicerone 7 navigation library (com.github.terrakok:cicerone, not served by Maven Central):
// applies commands to one activity: fragment screens go into its container with a back-stack entry named by the
// screen key, activity screens are started.
package com.github.terrakok.cicerone.androidx

import android.content.ActivityNotFoundException
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.github.terrakok.cicerone.Back
import com.github.terrakok.cicerone.BackTo
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.Replace
import com.github.terrakok.cicerone.Screen

open class AppNavigator @JvmOverloads constructor(
    protected val activity: FragmentActivity,
    protected val containerId: Int,
    protected val fragmentManager: FragmentManager = activity.supportFragmentManager,
    protected val fragmentFactory: FragmentFactory = fragmentManager.fragmentFactory
) : Navigator {

    /** Keys of the fragments on the back stack, oldest first. */
    private val stack = ArrayList<String>()

    /**
     * Unlike Cicerone, whose navigator catches a command's RuntimeException and passes it to an
     * overridable errorOnApplyCommand hook (which rethrows by default), this stub has no such
     * hook: a failing command throws straight out and skips the commands after it.
     */
    override fun applyCommands(commands: Array<out Command>) {
        fragmentManager.executePendingTransactions()
        stack.clear()
        for (i in 0 until fragmentManager.backStackEntryCount) {
            stack.add(fragmentManager.getBackStackEntryAt(i).name ?: "")
        }
        for (command in commands) {
            when (command) {
                is Forward -> forward(command.screen, command.clearContainer)
                is Replace -> replace(command.screen)
                is BackTo -> backTo(command.screen)
                is Back -> back()
            }
        }
    }

    protected open fun activityBack() {
        activity.finish()
    }

    protected open fun setupFragmentTransaction(
        screen: FragmentScreen,
        fragmentTransaction: FragmentTransaction,
        currentFragment: Fragment?,
        nextFragment: Fragment
    ) {
    }

    private fun forward(screen: Screen, clearContainer: Boolean) {
        when (screen) {
            is ActivityScreen -> startActivity(screen)
            is FragmentScreen -> commitFragment(screen, addToBackStack = true, clear = clearContainer && screen.clearContainer)
        }
    }

    private fun replace(screen: Screen) {
        when (screen) {
            is ActivityScreen -> {
                startActivity(screen)
                activity.finish()
            }
            is FragmentScreen -> {
                if (stack.isNotEmpty()) {
                    fragmentManager.popBackStack()
                    stack.removeAt(stack.size - 1)
                    commitFragment(screen, addToBackStack = true, clear = screen.clearContainer)
                } else {
                    commitFragment(screen, addToBackStack = false, clear = screen.clearContainer)
                }
            }
        }
    }

    private fun back() {
        if (stack.isNotEmpty()) {
            fragmentManager.popBackStack()
            stack.removeAt(stack.size - 1)
        } else {
            activityBack()
        }
    }

    private fun backTo(screen: Screen?) {
        if (screen == null) {
            if (stack.isNotEmpty()) {
                fragmentManager.popBackStack(stack[0], FragmentManager.POP_BACK_STACK_INCLUSIVE)
                stack.clear()
            }
            return
        }
        val index = stack.lastIndexOf(screen.screenKey)
        if (index < 0) {
            backTo(null)
            return
        }
        fragmentManager.popBackStack(screen.screenKey, 0)
        while (stack.size > index + 1) stack.removeAt(stack.size - 1)
    }

    private fun commitFragment(screen: FragmentScreen, addToBackStack: Boolean, clear: Boolean) {
        val next = screen.createFragment(fragmentFactory)
        val transaction = fragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        setupFragmentTransaction(screen, transaction, fragmentManager.findFragmentById(containerId), next)
        if (clear) transaction.replace(containerId, next, screen.screenKey) else transaction.add(containerId, next, screen.screenKey)
        if (addToBackStack) {
            transaction.addToBackStack(screen.screenKey)
            stack.add(screen.screenKey)
        }
        transaction.commit()
    }

    /**
     * Unlike Cicerone, which checks that an activity resolves the intent and hands an unresolved
     * one to an overridable unexistingActivity hook, this stub has no hook: it starts the intent
     * and drops ActivityNotFoundException.
     */
    private fun startActivity(screen: ActivityScreen) {
        val intent = screen.createIntent(activity)
        try {
            activity.startActivity(intent, screen.startActivityOptions)
        } catch (e: ActivityNotFoundException) {
            // no activity handles the intent: stay on the current screen
        }
    }
}
