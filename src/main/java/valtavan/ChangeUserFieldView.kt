/*
 * Commands a presenter uses to drive a field-editing screen's input, error, save button, title,
 * extra info and keyboard, plus the inherited message display.
 */
package valtavan

import app.core.mvp.MessageDisplay

interface ChangeUserFieldView : MessageDisplay {
    fun setInputHint(hint: String)
    fun setInputText(text: String?)
    fun setErrorVisible(visible: Boolean)
    fun setSaveButtonDefault()
    fun showSaveLoading()
    fun setSaveButtonEnabled(state: Boolean)
    fun setAdditionalInfo(info: String?)
    fun showError(text: String)
    fun setTitle(text: String)
    fun showKeyboard()
    fun hideKeyboard()
}
