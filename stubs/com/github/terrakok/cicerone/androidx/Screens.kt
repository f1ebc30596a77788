// Stand-in for the Cicerone 7 navigation library (com.github.terrakok:cicerone, not served by Maven Central):
// screens shown as a fragment in the navigator's container or started as an activity.
package com.github.terrakok.cicerone.androidx

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.Screen

interface FragmentScreen : Screen {
    /** Whether a forward to this screen replaces the container's fragment (true) or adds over it. */
    val clearContainer: Boolean get() = true

    fun createFragment(factory: FragmentFactory): Fragment
}

interface ActivityScreen : Screen {
    val startActivityOptions: Bundle? get() = null

    fun createIntent(context: Context): Intent
}
