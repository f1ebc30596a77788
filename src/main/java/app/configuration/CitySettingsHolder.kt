/*
 * Static access to the city settings of an interactor set at run time; getSettings gives null
 * until setCitySettingsInteractor is called.
 */
package app.configuration

import city.config.CitySettings

object CitySettingsHolder {

    private var citySettingsInteractor: CitySettingsInteractor? = null

    fun getSettings(): CitySettings? = citySettingsInteractor?.getSettings()

    fun setCitySettingsInteractor(citySettingsInteractor: CitySettingsInteractor) {
        this.citySettingsInteractor = citySettingsInteractor
    }
}
