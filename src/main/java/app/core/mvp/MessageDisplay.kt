package app.core.mvp

/**
 * Implemented by screens so presenters can show text messages to the user.
 */
interface MessageDisplay {
    fun showMessage(message: String)
}
