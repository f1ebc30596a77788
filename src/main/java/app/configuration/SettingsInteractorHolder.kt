package app.configuration

/**
 * Holds only the last interactor passed in. Each call replaces the previous one.
 */
internal object SettingsInteractorHolder {

    private var interactor: CrossZalvoTraInteractor? = null

    fun setInteractor(interactor: CrossZalvoTraInteractor) {
        this.interactor = interactor
    }
}
