/*
 * Shows the rate-the-app dialog as a passive view for RateAppPresenter. Button clicks and the back
 * key are forwarded to the presenter, which answers through close and startInAppReviewFlow.
 * Dependencies are injected in onCreate from a component that is released in onDestroy. The
 * presenter is started in onViewCreated, attached in onStart and detached in onStop. The dialog
 * window is made transparent and sized by API level.
 */
package app.order.injector

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.RateAppDialogBinding
import app.core3.ExternalLinkOpener
import app.core3.FeatureFlags
import app.core3.getDimenPx
import app.core3.getScreenWidth
import app.di.AppComponentHolder
import app.rateapp.RateAppPresenter
import app.resids.BaseDialogFragment
import app.review.AppReviewDelegateProvider
import com.zennomex.R
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class RateAppDialogFragment : BaseDialogFragment(), RateAppView {

    @Inject
    lateinit var presenter: RateAppPresenter

    @Inject
    lateinit var appReviewDelegateProvider: AppReviewDelegateProvider

    private lateinit var binding: RateAppDialogBinding

    /**
     * Does nothing when the fragment has no activity; otherwise the review flow is requested from
     * a coroutine on the main thread.
     */
    override fun startInAppReviewFlow() {
        activity?.let { activity ->
            MainScope().launch {
                appReviewDelegateProvider.get(activity).maybeLaunchInAppReviewFlow()
            }
        }
    }

    /**
     * Lets the presenter write its own state into the bundle being saved.
     */
    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun close() {
        ExternalLinkOpener.closeDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before onCreateView and onStart, which use the lateinit presenter and would
        // throw if it were not yet injected.
        AppComponentHolder.rateAppComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = RateAppDialogBinding.inflate(inflater)

        binding.buttonYes.setOnClickListener(::onCancelClick)
        binding.buttonNo.setOnClickListener(::onRateClick)

        // Only the first enabled flag sets the store name; if none of them is on, the description
        // keeps the text from the layout.
        when {
            FeatureFlags.isAnalyticsEnabled -> binding.description.text =
                getString(R.string.rate_app_description, getString(R.string.rate_app_google_play))
            FeatureFlags.isPaymentsEnabled -> binding.description.text = getString(
                R.string.rate_app_description, getString(R.string.rate_app_app_gallery)
            )
            FeatureFlags.isBetaEnabled -> binding.description.text =
                getString(R.string.rate_app_description, getString(R.string.rate_app_ru_store))
        }

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        AppComponentHolder.releaseRateAppComponent()
    }

    override fun onStart() {
        super.onStart()
        // The presenter can reach the view only between onStart and onStop.
        presenter.attachView(this, savedPresenterState)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.apply {
            // Back presses and taps outside the dialog cannot dismiss it; back is routed to
            // onKeyDown instead.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setOnKeyListener(::onKeyDown)
            window?.apply {
                decorView.background = ColorDrawable(Color.TRANSPARENT)
                // From API 30 the width is the screen width minus the margin on both sides, e.g.
                // 1080 px minus 2 × 48 px gives 996 px; older versions fill the parent.
                val width = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    context.getScreenWidth() - context.getDimenPx(R.dimen.dialog_horizontal_margin) * 2
                } else {
                    ViewGroup.LayoutParams.MATCH_PARENT
                }

                setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        // In the fragment lifecycle this runs before onStart, so start is called before
        // attachView.
        presenter.start()
    }

    private fun onCancelClick(view: View) {
        presenter.onCancel()
    }

    private fun onRateClick(view: View) {
        presenter.onRate()
    }

    private fun onKeyDown(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Only the key release is consumed and forwarded, so each press is reported once; the down
        // event returns false, and because the dialog is not cancelable it does not close the
        // dialog.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            presenter.onBackPressed()
            true
        } else {
            false
        }
    }

    companion object {
        fun newInstance() = RateAppDialogFragment()
    }
}
