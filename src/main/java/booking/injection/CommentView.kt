/*
 * Declares the calls a comment presenter makes on its view: fill text, style done, keyboard,
 * close.
 */
package booking.injection

import app.resids.MvpView

interface CommentView : MvpView {
	fun setComment(text: String?, selectionPosition: Int)

	fun setDoneButton(isPrimaryStyle: Boolean, text: String)

	fun hideKeyboard()

	fun requestInputFocus()

	fun close()
}
