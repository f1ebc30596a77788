/*
 * Stores one CrossCitySettingsInteractor reference, replaced on each setInteractor call.
 */
package appconfig

object InteractorHolder {
    private var interactor: CrossCitySettingsInteractor? = null

    fun setInteractor(interactor: CrossCitySettingsInteractor) {
        this.interactor = interactor
    }

}
