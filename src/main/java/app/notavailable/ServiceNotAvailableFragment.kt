/*
 * Shows the unsupported-region screen, whose single button lets the user ask to be told about a
 * launch. Dependencies are injected in onCreate, button clicks go to the presenter, and the
 * presenter sets the button back through setReportLaunchState. The presenter is attached in
 * onViewCreated and detached in onDestroyView.
 */
package app.notavailable

import android.os.Bundle
import android.text.SpannableString
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import app.analytics.AnalyticsEvents
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getIme
import app.core3.ResourceProvider
import app.notavailable.presenter.ServiceNotAvailablePresenter
import app.resids.BaseFragment
import app.span.setImageSpan
import app.theme2.ThemeAttributes
import app.ui.util.setOnSingleClick
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.main.MainActivity
import javax.inject.Inject

class ServiceNotAvailableFragment : BaseFragment(), ServiceNotAvailableView {

    companion object

    @Inject
    lateinit var presenter: ServiceNotAvailablePresenter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var analytics: AnalyticsEvents

    private lateinit var reportLaunchButton: ButtonComponent

    /**
     * Lazy so that resourceUtils is read only after injection in onCreate; reading it earlier
     * would hit an uninitialized lateinit.
     */
    private val notifyLaunchText by lazy {
        resourceUtils.getString(R.string.other_not_supported_region_notify_about_launch)
    }

    private val okText by lazy {
        resourceUtils.getString(R.string.other_not_supported_region_ok_we_will_notify)
    }

    private val thumbDrawable by lazy {
        val size = resourceUtils.getDimensionPixelSize(R.dimen.thumb_icon_size)
        // Bounds are set once here because a drawable without bounds has zero size when it is
        // placed in a span.
        resourceUtils.getDrawable(R.drawable.ic_thumb).apply {
            setBounds(0, 0, size, size)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must follow super.onCreate and come before any use of presenter or the lazy
        // texts; the cast fails if the host activity is not MainActivity.
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_bs_service_not_available, container, false)
        reportLaunchButton = view.findViewById(R.id.report_launch_button)
        reportLaunchButton.setOnSingleClick(presenter::onReportLaunchClick)

        return view
    }

    override fun onDestroyView() {
        // Detaches before super.onDestroyView tears down the view hierarchy.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaches only after the views exist, since the presenter may call setReportLaunchState,
        // which touches reportLaunchButton.
        presenter.attachView(this, savedPresenterState)

        view.doOnApplyWindowInsets { v: View, insets: WindowInsetsCompat ->
            val ime = insets.getIme().bottom
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, ime)
        }
    }

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun setReportLaunchState(isEnabled: Boolean) {
        if (isEnabled) {
            reportLaunchButton.setTitle(notifyLaunchText)
            reportLaunchButton.setState(ButtonComponent.ButtonState.DEFAULT)
            // Passes null in place of the disabled color that the other branch sets.
            reportLaunchButton.setButtonTextColor(null)
        } else {
            val title = SpannableString(okText).setImageSpan("\uD83D\uDC4D", thumbDrawable)
            // The disabled color is set only while a context is available, and the cast requires
            // that context to be a ContextThemeWrapper.
            context?.apply {
                reportLaunchButton.setButtonTextColor(ThemeAttributes.disabledButtonTextColor(this as ContextThemeWrapper))
            }
            reportLaunchButton.setTitle(title)
            reportLaunchButton.setState(ButtonComponent.ButtonState.DISABLED)
        }
    }
}
