package appconfig

import app.city.SettingsEntity

/**
 * Process-wide holder; returns null settings until an interactor has been set.
 */
object ZalvoTraHolder {

    private var zalvoTraInteractor: ZalvoTraInteractor? = null

    fun getSettingsPrefs(): SettingsEntity? {
        return zalvoTraInteractor?.currentSettings()
    }

    /**
     * A later call replaces the earlier interactor.
     */
    fun setZalvoTraInteractor(zalvoTraInteractor: ZalvoTraInteractor) {
        this.zalvoTraInteractor = zalvoTraInteractor
    }

}
