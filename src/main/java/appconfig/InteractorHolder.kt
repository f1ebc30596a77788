package appconfig

object InteractorHolder {
    private var interactor: CrossZalvoTraInteractor? = null

    /**
     * Each call replaces the previously held interactor.
     */
    fun setInteractor(interactor: CrossZalvoTraInteractor) {
        this.interactor = interactor
    }

}
