/*
 * Shows a rate-the-app dialog that cannot be cancelled and forwards its Yes, No and back-key
 * events to an injected presenter, which drives the view back through startInAppReviewFlow and
 * close. Injection happens in onCreate, and the injector is cleared in onDestroy. The presenter is
 * attached in onStart and detached in onStop, and its state is saved through
 * onPersistPresenterState. The description names a store chosen from the build flavor, and
 * onViewCreated styles the window before calling presenter.start.
 */
package app.rateapp

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.RateAppDialogBinding as RateAppBinding
import app.core.mvp.BaseDialogFragment
import app.core.resources.BuildFlavor
import utils.DialogUtils
import app.core.resources.ScreenUtils
import app.di.AppComponentHolder
import com.zennomex.R
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class RateAppDialogFragment : BaseDialogFragment(), RateAppView {

    companion object {

        fun create(): RateAppDialogFragment {
            return RateAppDialogFragment()
        }
    }

    @Inject
    lateinit var appReviewDelegateProvider: app.screen.ScreenFactory

    @Inject
    lateinit var presenter: app.rateapp.factory.TrackingView

    private lateinit var binding: RateAppBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.getRateAppInjector().injectRateAppDialogFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RateAppBinding.inflate(inflater)
        // The click listeners only call the presenter; this fragment keeps no answer state of its
        // own.
        binding.buttonYes.setOnClickListener { presenter.rateAppYes() }
        binding.buttonNo.setOnClickListener { presenter.rateAppNo() }

        when {
            // The first matching flavor check wins; if none match, the description text is not set
            // here.
            BuildFlavor.isPushEnabled() -> {
                binding.description.run {
                    text = getString(
                        R.string.rate_app_description,
                        getString(R.string.rate_app_google_play)
                    )
                }
            }
            BuildFlavor.isMapsEnabled() -> {
                binding.description.run {
                    text = getString(
                        R.string.rate_app_description,
                        getString(R.string.rate_app_app_gallery)
                    )
                }
            }
            BuildFlavor.isTaxiMode() -> {
                binding.description.run {
                    text = getString(
                        R.string.rate_app_description,
                        getString(R.string.rate_app_ru_store)
                    )
                }
            }
        }

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the getRateAppInjector call in onCreate.
        AppComponentHolder.clearRateAppInjector()
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the dialog becomes visible, handing over any saved presenter state.
        presenter.attachView(this, getSavedPresenterState())
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.run {
            // The dialog cannot be cancelled, so the back key goes to the listener below. Only the
            // key release calls presenter.back() and returns true to consume it. Other events
            // return false.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setOnKeyListener { dialog, keyCode, event ->
                if (keyCode != KeyEvent.KEYCODE_BACK || event.action != KeyEvent.ACTION_UP) false
                else {
                    presenter.back()
                    true
                }
            }

            window?.run {
                // Replaces the window's decor background with a fully transparent color.
                decorView.background = ColorDrawable(0)
                // On Android R and newer, the width is the screen width minus twice the horizontal
                // margin, so a 1080 px screen with a 24 px margin gives 1032 px. Older versions
                // fill the parent width.
                val layoutWidth =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val horizontalMargin =
                            context.resources.getDimensionPixelSize(R.dimen.dialog_horizontal_margin) * 2
                        ScreenUtils.getScreenWidth(context) - horizontalMargin
                    } else {
                        ViewGroup.LayoutParams.MATCH_PARENT
                    }
                setLayout(layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        presenter.start()
    }

    override fun startInAppReviewFlow() {
        val activity = activity
        if (activity != null) {
            // The activity is read once and checked for null, so nothing starts while the fragment
            // is detached. The review screen is created and requested in a coroutine on the main
            // dispatcher.
            MainScope().launch {
                val reviewFlow =
                    appReviewDelegateProvider.createScreen(activity)
                reviewFlow.requestReview()
            }
        }
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun close() {
        DialogUtils.dismissFragmentDialog(this)
    }
}
