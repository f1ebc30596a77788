/*
 * Display operations the about screen offers its presenter: loading, text, error, empty and state
 * rendering, plus opening a titled URL.
 */
package about

import app.core.mvp.MessageDisplay
import com.zennomex.feature.about.presentation.AboutState

interface AboutView : MessageDisplay {
    fun showLoading()
    fun showText(text: String)
    fun showError()
    fun renderState(state: AboutState)
    fun openUrl(url: String, title: String)
    fun hideLoading()
    fun showEmpty()
}
