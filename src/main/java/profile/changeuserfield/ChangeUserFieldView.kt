/*
 * The screen's view contract is imported under another name because this interface already uses
 * the name ChangeUserFieldView.
 */
package profile.changeuserfield

import app.core.mvp.Presenter
import com.zennomex.presentation.profile.valtavan.ChangeUserFieldArgs
import valtavan.ChangeUserFieldView as ChangeUserFieldScreen

/**
 * Presenter side of the change-user-field screen, bound to ChangeUserFieldScreen.
 */
interface ChangeUserFieldView : Presenter<ChangeUserFieldScreen> {
    fun start()

    fun showProgress()

    fun openChangeUserField(changeUserFieldArgs: ChangeUserFieldArgs)

    fun close()

    fun setFieldValue(value: String)
}
