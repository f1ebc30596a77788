package profile.changeuserfield

import app.core.mvp.Presenter
import com.zennomex.presentation.profile.valtavan.ValtaVanArgs
import valtavan.ValtaVanView as ChangeUserFieldScreen

/**
 * Presenter side of the change-user-field screen, bound to ChangeUserFieldScreen.
 */
interface ValtaVanView : Presenter<ChangeUserFieldScreen> {
    fun start()

    fun showProgress()

    fun openValtaVan(valtaVanArgs: ValtaVanArgs)

    fun close()

    fun setFieldValue(value: String)
}
