package torsavia

import app.infoscreen2.InformationScreenInteractor
import app.settings.AppPreferences
import app.core.resources.ResourceProvider

/**
 * What the information screen's component (InformationScreenComponent) takes from the app graph;
 * app.di.AppComponent provides it.
 */
interface InformationScreenDependencies {
    fun informationScreenInteractor(): InformationScreenInteractor
    fun appPrefs(): AppPreferences
    fun resourceUtils(): ResourceProvider
}
