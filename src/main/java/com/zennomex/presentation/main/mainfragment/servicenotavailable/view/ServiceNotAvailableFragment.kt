/*
 * Shows a screen with a single action button whose look is set by the presenter through
 * setLaunchEnabled. In the enabled case the button shows a plain title; in the disabled case it
 * shows the message text with a thumb icon placed inline and gets a theme text color. Button
 * clicks go to presenter.onReportLaunchClick. Strings and the icon are resolved lazily on first
 * use, after injection. The presenter is attached in onViewCreated, gets saved state through
 * restoreState and is detached in onDestroyView.
 */
package com.zennomex.presentation.main.mainfragment.servicenotavailable.view

import com.zennomex.logger.Analytics
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.mvp.BaseFragment
import colors.ColorUtils
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.main.MainActivity
import javax.inject.Inject
import servicenotavailablepresenter.ServiceNotAvailablePresenter
import servicenotavailableview.ServiceNotAvailableView
import spans.SpannableUtils
import com.zennomex.core.util.ui.ViewUtils
import app.core.resources.ResourceProvider

/**
 * Класс фрагмента с информации о том, что сервис недоступен
 */
class ServiceNotAvailableFragment : BaseFragment(), ServiceNotAvailableView {

    companion object

    @Inject
    lateinit var presenter: ServiceNotAvailablePresenter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var tracker: Analytics

    private lateinit var reportLaunchButton: ButtonComponent

    /**
     * Lazy, so the string is read once, on the first setLaunchEnabled call, after injection has
     * run.
     */
    private val titleText: String by lazy {
        resourceUtils.getString(R.string.service_not_available_title)
    }

    private val messageText: String by lazy {
        resourceUtils.getString(R.string.service_not_available_text)
    }

    /**
     * Bounds are set to a square of the thumb size, so the drawable has a drawn size when placed
     * into the text.
     */
    private val iconDrawable: Drawable by lazy {
        val dividerDimension = resourceUtils.getDimensionPixelSize(R.dimen.service_not_available_thumb_size)
        val iconDrawable = resourceUtils.getDrawable(R.drawable.ic_thumb_down_24dp)
        iconDrawable.setBounds(0, 0, dividerDimension, dividerDimension)
        iconDrawable
    }

    override fun setLaunchEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            reportLaunchButton.setTitle(titleText)
            reportLaunchButton.setState(ButtonComponent.ButtonState.DEFAULT)
            // Null is passed here, so the color set in the disabled branch does not stay on the
            // button.
            reportLaunchButton.setButtonTextColor(null)
        } else {
            // The token is appended after the message and then handed to
            // SpannableUtils.replaceWithImage with the icon; for the message "A", the text becomes
            // "A thumb" before the replacement.
            val iconPlaceholder = "thumb"
            val text = messageText + " " + iconPlaceholder
            val textWithImage = SpannableUtils.replaceWithImage(SpannableString(text), iconPlaceholder, iconDrawable)

            // The color is set only while the fragment has a context; the cast throws a
            // ClassCastException if that context is not a ContextThemeWrapper.
            context?.let { requireContext ->
                reportLaunchButton.setButtonTextColor(ColorUtils.getTextColor(requireContext as ContextThemeWrapper))
            }
            reportLaunchButton.setTitle(textWithImage)
            reportLaunchButton.setState(ButtonComponent.ButtonState.DISABLED)
        }
    }

    override fun onRestoreState(savedState: Bundle) {
        presenter.restoreState(savedState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must happen here, because onCreateView already binds
        // presenter::onReportLaunchClick.
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_service_not_available, container, false)

        reportLaunchButton = view.findViewById(R.id.fragment_service_not_available_action_button)
        // The bound reference reads presenter at this point, so a later reassignment of presenter
        // would not reach this click handler.
        ViewUtils.setOnClick(reportLaunchButton, presenter::onReportLaunchClick)

        return view
    }

    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching after onCreateView means reportLaunchButton is already set when the presenter
        // calls setLaunchEnabled.
        presenter.attachView(this, savedState)
    }
}
