/*
 * View contract the about presenter drives: text, state rendering, opening a URL, loading and
 * error display.
 */
package about2

import app.resids.MvpView
import com.zennomex.feature.about.presentation.AboutState

internal interface AboutView : MvpView {

    fun showText(text: String)

    fun render(state: AboutState)

    fun openUrl(
        url: String,
        title: String,
    )

    fun showLoading()

    fun hideLoading()

    fun showError()
}
