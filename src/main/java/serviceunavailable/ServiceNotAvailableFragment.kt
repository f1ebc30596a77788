/*
 * Fragment for a service-unavailable screen with one launch-notification button, driven by an
 * injected presenter. Injection happens in onCreate through MainActivity's main screen component,
 * so any other host activity fails the cast. The view is attached to the presenter in
 * onViewCreated and detached in onDestroyView. A click calls presenter.onDataRefreshed, and
 * setLaunchEnabled switches the button between a default title and a disabled title with an inline
 * icon. The button texts and the icon are each loaded lazily, once.
 */
package serviceunavailable

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.WindowInsetsCompat

import app.analytics.AppEventTracker
import app.core.mvp.BaseFragment
import app.core.resources.ResourceProvider as ResourceUtils
import app.core.view.setOnSingleClick
import app.ui.insets.getImeInsets
import app.ui.insets.setInsetsListener
import app.ui.theme.getBackgroundThemeAttr
import orders.contract.OrdersView

import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.main.MainActivity

import spans.replaceWithDrawable

import javax.inject.Inject

class ServiceNotAvailableFragment : BaseFragment(), ServiceNotAvailableView {

    companion object {

        /**
         * Only the bottom padding changes, set to the IME inset height; the left, top and right
         * padding are kept.
         */
        private fun applyInsetsPadding(view: View, insets: WindowInsetsCompat) {
            val padding = insets.getImeInsets().bottom
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, padding)
        }

        private fun ServiceNotAvailableFragment.loadNotifyLaunchText() =
            resourceUtils.getString2(R.string.other_not_supported_region_notify_about_launch)

        private fun ServiceNotAvailableFragment.loadNotifyOkText() =
            resourceUtils.getString2(R.string.other_not_supported_region_ok_we_will_notify)

        private fun ServiceNotAvailableFragment.loadThumbIcon(): Drawable {
            val iconSize = resourceUtils.getDimensionPixelSize2(R.dimen.thumb_icon_size)
            // The bounds are set to a square of the thumb icon size so the drawable has a size
            // once it is placed in a text span.
            return resourceUtils.getDrawable(2131231487).apply {
                setBounds(0, 0, iconSize, iconSize)
            }
        }
    }

    @Inject
    lateinit var presenter: OrdersView

    @Inject
    lateinit var resourceUtils: ResourceUtils

    @Inject
    lateinit var statusHandler: AppEventTracker

    /**
     * These lazy values read resourceUtils, so the first access must come after injection in
     * onCreate.
     */
    private val notifyLaunchText: String by lazy {
        loadNotifyLaunchText()
    }
    private val notifyOkText: String by lazy {
        loadNotifyOkText()
    }
    private val thumbIcon: Drawable by lazy {
        loadThumbIcon()
    }

    private lateinit var reportLaunchButton: ButtonComponent

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The button reference is captured inside apply, so it is ready before also sets the click
        // listener. attachToRoot is false because the fragment manager adds the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_bs_service_not_available, container, false).apply {
            reportLaunchButton = findViewById(R.id.report_launch_button)
        }.also {
            reportLaunchButton.setOnSingleClick(presenter::onDataRefreshed)
        }
    }

    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this, savedPresenterState)
        view.setInsetsListener(block = ::applyInsetsPadding)
    }

    override fun setLaunchEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            reportLaunchButton.setTitle(notifyLaunchText)
            reportLaunchButton.setState(ButtonComponent.ButtonState.DEFAULT)
            // This passes null in place of the theme color that the disabled branch sets.
            reportLaunchButton.setButtonTextColor(null)
            return
        }
        // The fixed character sequence inside the OK text is replaced by the thumb icon drawable.
        val notifyOkTextSpannable: Spannable = SpannableString(notifyOkText)
            .replaceWithDrawable("\uD83D\uDC4D", thumbIcon)
        // The color is set only while a context exists. The cast throws if that context is not a
        // ContextThemeWrapper.
        context?.let {
            reportLaunchButton.setButtonTextColor((it as ContextThemeWrapper).getBackgroundThemeAttr())
        }
        reportLaunchButton.setTitle(notifyOkTextSpannable)
        reportLaunchButton.setState(ButtonComponent.ButtonState.DISABLED)
    }

}
