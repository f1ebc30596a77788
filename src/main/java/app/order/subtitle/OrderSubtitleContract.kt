/*
 * Presenter contract bound to SubtitleView that adds nothing beyond the base Presenter.
 */
package app.order.subtitle

import app.core.mvp.Presenter
import io.SubtitleView

interface OrderSubtitleContract : Presenter<SubtitleView>
