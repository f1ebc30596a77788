/*
 * Presenter contract for a title element, with TitleElementView fixed as its view type.
 */
package app.ordertitle

import app.common.titleitem.TitleElementView
import app.core.mvp.Presenter

interface OrderTitleView : Presenter<TitleElementView>
