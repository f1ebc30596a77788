package appconfig

import app.city.SettingsEntity

/**
 * A process-wide holder for the city settings interactor. getSettingsPrefs returns null until
 * setCitySettingsInteractor has been called.
 */
object CitySettingsHolder {

    private var citySettingsInteractor: CitySettingsInteractor? = null

    fun getSettingsPrefs(): SettingsEntity? {
        return citySettingsInteractor?.currentSettings()
    }

    fun setCitySettingsInteractor(citySettingsInteractor: CitySettingsInteractor) {
        this.citySettingsInteractor = citySettingsInteractor
    }

}
