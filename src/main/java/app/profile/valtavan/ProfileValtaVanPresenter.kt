package app.profile.valtavan

import app.profile.valtavan.ProfileValtaVanView
import app.resids.MvpPresenter
import com.zennomex.presentation.profile.valtavan.ValtaVanArgs

interface ProfileValtaVanPresenter : MvpPresenter<ProfileValtaVanView> {

    /**
     * Receives the arguments that describe which field is edited.
     */
    fun showFieldEditor(valtaVanArgs: ValtaVanArgs)

    fun showSavedMessage()

    fun close()

    fun setFieldValue(value: String)

    fun start()
}
