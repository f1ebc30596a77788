/*
 * Keeps a single replaceable CrossCitySettingsInteractor reference in a process-wide object.
 */
package app.configuration

internal object SettingsInteractorHolder {

    private var interactor: CrossCitySettingsInteractor? = null

    fun setInteractor(interactor: CrossCitySettingsInteractor) {
        this.interactor = interactor
    }
}
