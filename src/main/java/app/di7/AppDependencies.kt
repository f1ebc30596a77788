/*
 * Lists what a dependent Dagger component needs from outside: an interactor, preferences and
 * resources.
 */
package app.di7

import app.core3.ResourceProvider
import app.di.network.InformationScreenInteractor
import app.settings.AppPreferences

interface AppDependencies {
    fun coreApi(): InformationScreenInteractor
    fun appPrefs(): AppPreferences
    fun resourceUtils(): ResourceProvider
}
