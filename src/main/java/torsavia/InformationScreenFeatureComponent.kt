package torsavia

import app.informationscreen.InformationScreenFragment

/** The information screen's component (Dagger form: InformationScreenComponent builds it). */
interface InformationScreenFeatureComponent {

    fun injectMembers(fragment: InformationScreenFragment)

    interface Factory {
        fun create(informationScreenDependencies: InformationScreenDependencies): InformationScreenFeatureComponent
    }
}
