/*
 * Declares presenter operations for a ProfileChangeUserFieldView: showing a field editor from
 * arguments, setting its value, confirming saves and closing.
 */
package app.profile.valtavan

import app.profile.valtavan.ProfileChangeUserFieldView
import app.resids.MvpPresenter
import com.zennomex.presentation.profile.valtavan.ChangeUserFieldArgs

interface ProfileChangeUserFieldPresenter : MvpPresenter<ProfileChangeUserFieldView> {

    fun showFieldEditor(changeUserFieldArgs: ChangeUserFieldArgs)

    fun showSavedMessage()

    fun close()

    fun setFieldValue(value: String)

    fun start()
}
