/*
 * Hosts the tip and rating flow for a finished order as a thin shell around
 * TipsAndRatingViewModel: the view model is built from the intent extras, and the events it emits
 * are turned into bottom sheets, a finish that returns result extras, or a jump to the main
 * screen. Showing either bottom sheet first removes the other by tag, so the two do not stack.
 * render only logs state. The rating component is injected in onCreate and reset only when the
 * activity is finishing. The navigator is bound between onResumeFragments and onPause.
 */
package com.zennomex.feature.rating.presentation.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.LifecycleOwner
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import app.rating.finish.TipsAndRatingBinding
import com.zennomex.feature.rating.presentation.mvvm.TipsAndRatingViewModel
import app.core.mvp.CurtainIds
import app.core.mvp.LayoutIds
import app.core.mvp.PresenterActivity
import app.di3.getActivityProviders as findComponentDependencies
import logging.Logger
import ratedialog.RateDialogIntentFactory
import app.core.ui.MvvmView
import app.core.ui.ViewEvent
import app.core.ui.toSavedStateViewModelFactory
import com.github.terrakok.cicerone.NavigatorHolder
import app.notification.AppNotificationPresenter
import rating.di.RatingComponentProvider
import rating.di.RatingDependencies
import ratingres.RatingViewIds
import feature.rating.comment.OrderFinishTipsFragment
import feature.rating.comment.RatingBottomSheetFragment
import com.github.terrakok.cicerone.androidx.AppNavigator as ScreenNavigator
import app.rating.finish.CloseAndBackToHistory
import app.rating.finish.CloseAndOpenMainScreen
import app.rating.finish.OpenOrderFinishBottomSheet
import app.rating.finish.OpenRatingBottomSheetEvent
import app.feature.rating.TipsAndRatingState
import com.zennomex.feature.rating.presentation.mvvm.RatingScreenState
import javax.inject.Inject

class TipsAndRatingActivity : PresenterActivity(), MvvmView<TipsAndRatingState> {

    @Inject
    lateinit var viewModelFactory: TipsAndRatingBinding
    @Inject
    lateinit var navigatorHolder: NavigatorHolder
    @Inject
    lateinit var mainScreenIntentFactoryProxy: RateDialogIntentFactory
    @Inject
    lateinit var cmAppNotificationHelper: AppNotificationPresenter

    /**
     * Created lazily on first access; the factory receives intent.extras, which is where
     * createIntent stores the OrderFinishedData.
     */
    override val viewModel: TipsAndRatingViewModel by viewModels {
        viewModelFactory.toSavedStateViewModelFactory(this, intent.extras)
    }

    private val navigator = ScreenNavigator(this, CurtainIds.container)

    override fun getHostActivity(): Activity = this

    override fun getViewLifecycle(): LifecycleOwner = this

    override fun onReady() {
        cmAppNotificationHelper.show(this)
    }

    /**
     * Both state branches only log, so the UI is driven by events, not by state.
     */
    override fun render(viewState: TipsAndRatingState) {
        when (viewState.orderFinishState) {
            is RatingScreenState.Idle -> {
                Logger.tag("TipsAndRating").i("renderState Loading")
            }
            is RatingScreenState.OrderFinished -> {
                Logger.tag("TipsAndRating").i("renderState Loaded")
            }
        }
    }

    /**
     * Each known event is logged and then handled here. Any other event falls through to the
     * default handling in MvvmView.
     */
    override fun handleEvent(event: ViewEvent) {
        when (event) {
            is OpenOrderFinishBottomSheet -> {
                Logger.tag("TipsAndRating").i("onEvent OpenOrderFinishBottomSheet")
                showOrderFinishBottomSheet(event)
            }
            is OpenRatingBottomSheetEvent -> {
                Logger.tag("TipsAndRating").i("onEvent OpenRatingBottomSheet")
                showRatingBottomSheet(event)
            }
            is CloseAndBackToHistory -> {
                Logger.tag("TipsAndRating").i("onEvent CloseAndBackToHistory")
                finishWithResult(
                    isOpenRateDialog = event.isOpenRateDialog,
                    isShowFinishThanksToast = event.isShowFinishThanksToast,
                    rating = event.rating
                )
            }
            is CloseAndOpenMainScreen -> {
                Logger.tag("TipsAndRating").i("onEvent CloseAndOpenMainScreen")
                openMainScreen(
                    isOpenRateDialog = event.isOpenRateDialog,
                    isShowFinishThanksAnimation = event.isShowFinishThanksAnimation,
                    isShowFinishThanksToast = event.isShowFinishThanksToast
                )
            }
            else -> {
                Logger.tag("TipsAndRating").i("onEvent Unknown")
                // The explicit super<MvvmView> qualifier selects the interface's default
                // implementation of handleEvent.
                super<MvvmView>.handleEvent(event)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection runs before setContentView and subscribe, so the lateinit fields are set
        // before any view callback or event can use them.
        RatingComponentProvider.get {
            findComponentDependencies()[RatingDependencies::class.java] as RatingDependencies
        }.injectTipsAndRatingActivity(this)
        setContentView(LayoutIds.activityTipsAndRating)
        // The safe call tolerates a layout without this view. Tapping the background closes the
        // screen only when no fragment is attached, so while a sheet is shown the tap does
        // nothing.
        findViewById<View>(RatingViewIds.background)?.setOnClickListener { finishIfNoFragments() }

        subscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Release the screen's component only when the activity is really going away
        if (isFinishing) {
            RatingComponentProvider.reset()
        }
    }

    override fun onPause() {
        super.onPause()
        // Detached here and reattached in onResumeFragments, so navigation commands issued while
        // paused are not run against this activity.
        navigatorHolder.removeNavigator()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for request codes 20 and 21 are forwarded to the tips bottom sheet
        if (requestCode == 20 || requestCode == 21) {
            // Only the first OrderFinishTipsFragment found receives the result. If no tips sheet
            // is attached, the result is dropped for it, and super is still called in every case.
            val tipsFragment: OrderFinishTipsFragment? = supportFragmentManager.fragments
                .firstOrNull { it is OrderFinishTipsFragment }
                    as? OrderFinishTipsFragment
            tipsFragment?.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Does nothing when no fragment has the tag. commit() schedules the removal instead of running
     * it immediately.
     */
    private fun removeFragmentByTag(tag: String) {
        supportFragmentManager.findFragmentByTag(tag)
            ?.let { srcFragment ->
                supportFragmentManager.beginTransaction()
                    .remove(srcFragment)
                    .commit()
            }
    }

    private fun finishWithResult(
        isOpenRateDialog: Boolean,
        isShowFinishThanksToast: Boolean,
        rating: Int?
    ) {
        // The caller receives two boolean flags and, only when rating is non-null, an
        // extra_order_rating extra. A null rating therefore arrives as a missing key rather than a
        // value.
        setResult(
            Activity.RESULT_OK,
            Intent().apply {
                putExtra("extra_open_rate_app_dialog", isOpenRateDialog)
                putExtra("extra_need_show_finish_thanks_toast_from_history", isShowFinishThanksToast)
                if (rating != null) {
                    putExtra("extra_order_rating", rating)
                }
            }
        )
        finish()
    }

    private fun showOrderFinishBottomSheet(event: OpenOrderFinishBottomSheet) {
        // Removes the rating sheet before the tips sheet opens, so at most one of the two sheets
        // is attached.
        removeFragmentByTag("rating_bottom_sheet_dialog_fragment_tag")
        OrderFinishTipsFragment.newInstance(event.orderFinishedData, event.orderFinishEntity)
            .show(supportFragmentManager, "tips_bottom_sheet_dialog_fragment_tag")
    }

    private fun showRatingBottomSheet(event: OpenRatingBottomSheetEvent) {
        // The mirror of showOrderFinishBottomSheet: the tips sheet is removed before the rating
        // sheet opens.
        removeFragmentByTag("tips_bottom_sheet_dialog_fragment_tag")
        RatingBottomSheetFragment.newInstance(event.ratingData)
            .show(supportFragmentManager, "rating_bottom_sheet_dialog_fragment_tag")
    }

    private fun finishIfNoFragments() {
        // Counts every fragment in the manager, not only the two sheets.
        if (supportFragmentManager.fragments.isEmpty()) {
            finish()
        }
    }

    private fun openMainScreen(
        isOpenRateDialog: Boolean,
        isShowFinishThanksAnimation: Boolean,
        isShowFinishThanksToast: Boolean
    ) {
        val intent = mainScreenIntentFactoryProxy.createRateIntent(this, isOpenRateDialog, isShowFinishThanksAnimation, isShowFinishThanksToast)
        // finish() is called before startActivity. The fade transition is applied right after
        // startActivity, so it covers this switch of screens.
        finish()
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {

        fun createIntent(
            context: Context,
            orderFinishedData: OrderFinishedData
        ): Intent {
            // The order data rides in the intent extras, which the viewModels factory later
            // receives.
            return Intent(context, TipsAndRatingActivity::class.java)
                .putExtra("tips_and_rating_view_model_order_finish_data_arg_key", orderFinishedData)
        }

    }
}
