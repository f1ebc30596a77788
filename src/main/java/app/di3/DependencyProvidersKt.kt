/*
 * Extension functions find the nearest ComponentDependenciesProvider for an Activity, View or
 * Fragment and return its dependency map. If none is found, they throw ProviderNotFoundException.
 * Activities check themselves, then their Application. Views check only the application context.
 * Fragments walk up the parent-fragment chain before falling back to the host Activity and its
 * Application.
 */
package app.di3

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import tgf.core.di.ProviderNotFoundException

fun Activity.getActivityProviders(): Map<Class<*>, Any> {
    val appProvider = when {
        this is ComponentDependenciesProvider -> this
        this.application is ComponentDependenciesProvider -> this.application as ComponentDependenciesProvider
        else -> throw ProviderNotFoundException("Can not find suitable dagger provider for $this")
    }
    return appProvider.componentDependencies
}

fun View.getViewProviders(): Map<Class<*>, Any> {
    val appProvider = when {
        this.context.applicationContext is ComponentDependenciesProvider -> this.context.applicationContext as ComponentDependenciesProvider
        else -> throw ProviderNotFoundException("Can not find suitable dagger provider for $this")
    }
    return appProvider.componentDependencies
}

fun Fragment.getFragmentProviders(): Map<Class<*>, Any> {
    var parent = this.parentFragment

    // The closest ancestor that implements the interface wins, so a nested provider shadows outer
    // fragments and the activity.
    while (parent != null && parent !is ComponentDependenciesProvider) {
        parent = parent.parentFragment
    }

    if (parent != null && parent is ComponentDependenciesProvider) {
        return parent.componentDependencies
    }

    // A detached fragment has a null activity, so both checks fail and this throws.
    val appProvider = when {
        this.activity is ComponentDependenciesProvider -> this.activity as ComponentDependenciesProvider
        this.activity?.application is ComponentDependenciesProvider -> this.activity?.application as ComponentDependenciesProvider
        else -> throw ProviderNotFoundException("Can not find suitable dagger provider for $this")
    }

    return appProvider.componentDependencies
}
