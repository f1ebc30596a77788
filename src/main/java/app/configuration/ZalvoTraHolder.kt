package app.configuration

import city.config.ZalvoTra

object ZalvoTraHolder {

    private var zalvoTraInteractor: ZalvoTraInteractor? = null

    /**
     * Null until setZalvoTraInteractor is called; the last call wins.
     */
    fun getSettings(): ZalvoTra? = zalvoTraInteractor?.getSettings()

    fun setZalvoTraInteractor(zalvoTraInteractor: ZalvoTraInteractor) {
        this.zalvoTraInteractor = zalvoTraInteractor
    }
}
