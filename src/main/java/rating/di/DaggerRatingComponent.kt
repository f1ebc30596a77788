/*
 * Wires the rating feature's screens. Each inject method gives its screen a factory object whose
 * create builds a view model from a SavedStateHandle plus the dependencies, and sets any other
 * fields the screen needs. The three lazy fields are built on first use and then reused by every
 * injection of this instance. Instances come only through factory(), because the constructor is
 * private.
 */
package rating.di

import androidx.lifecycle.SavedStateHandle
import app.auth.di2.RatingItemsBuilder
import app.image.ImageLoader
import app.image.PicassoImageLoader
import app.provider.SignalRelay
import app.provider.SignalSource
import app.rating.about.AboutTripView
import app.rating.finish.TipsAndRatingBinding
import app.rating.finish2.OrderFinishSubmitController
import app.rating.notifications.RatingReasonsFormatter
import com.zennomex.feature.rating.presentation.activity.TipsAndRatingActivity
import com.zennomex.feature.rating.presentation.mvvm.TipsAndRatingViewModel
import com.zennomex.feature.rating.presentation.mvvm.about.AboutTripViewModel
import com.zennomex.feature.rating.presentation.mvvm.orderfinish.OrderFinishViewModel
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingViewModel
import core.location.di.RelevantTipMapper
import coupon.factory.OrderFinishUiMapper
import feature.rating.comment.AboutTripFragment
import feature.rating.comment.OrderFinishTipsFragment
import feature.rating.comment.RatingBottomSheetFragment
import feature.rating.orderfinish.OrderFinishView
import order.finish.DefaultOrderFinishFormatter
import rating.state.RatingViewModelHolder

/**
 * RatingComponent in Dagger's generated form, written by hand (the build runs no annotation
 * processor). Every binding comes from [RatingDependencies]. One instance lives as long as
 * RatingComponentProvider caches it (the tips-and-rating activity resets it when it finishes), so the
 * screens it injects share one tags-hint signal (the rating sheet's view model sends it, its list
 * waits for it) and one order-finish submit controller (the activity's and the order-finish sheet's
 * view models).
 */
class DaggerRatingComponent private constructor(
    private val dependencies: RatingDependencies
) : RatingComponent {

    /**
     * Typed as SignalSource; the same instance goes into RatingViewModel and onto the rating
     * sheet's field, which is what makes both sides one signal.
     */
    private val tagsHintAnimationTriggerEventBus: SignalSource by lazy { SignalRelay() }
    /**
     * Passed to both OrderFinishViewModel and TipsAndRatingViewModel, so both hold this one object
     * for as long as the component lives.
     */
    private val orderFinishSubmitController by lazy { OrderFinishSubmitController() }
    /**
     * Built from the Picasso instance in the dependencies and reused by the rating items builder
     * and the order-finish view model.
     */
    private val imageLoader: ImageLoader by lazy { PicassoImageLoader(dependencies.picasso) }

    /**
     * The factory builds a fresh RatingViewModel on each create call, but every one gets this
     * component's single relay, and the sheet's own field is set to that same relay.
     */
    override fun injectRatingBottomSheet(ratingBottomSheetDialogFragment: RatingBottomSheetFragment) {
        ratingBottomSheetDialogFragment.viewModelFactory = object : RatingViewModelHolder {
            override fun create(handle: SavedStateHandle) = RatingViewModel(
                handle,
                dependencies.timeRepository,
                RatingItemsBuilder(dependencies.resourceUtils(), imageLoader),
                dependencies.routeRepository,
                RatingReasonsFormatter(),
                dependencies.resourceUtils(),
                dependencies.getNavigation(),
                dependencies.getGlobalRouter(),
                dependencies.appScheduler(),
                tagsHintAnimationTriggerEventBus
            )
        }
        ratingBottomSheetDialogFragment.tagsHintAnimationTriggerEventBus = tagsHintAnimationTriggerEventBus
    }

    /**
     * Only the view model factory is set; AboutTripViewModel needs just the handle and the price
     * formatter.
     */
    override fun injectAboutTripBottomSheet(aboutTripBottomSheetDialogFragment: AboutTripFragment) {
        aboutTripBottomSheetDialogFragment.viewModelFactory = object : AboutTripView {
            override fun create(handle: SavedStateHandle) = AboutTripViewModel(handle, dependencies.priceFormat())
        }
    }

    /**
     * Each OrderFinishViewModel it creates gets a new OrderFinishUiMapper with a new
     * RelevantTipMapper, while the submit controller and image loader are the shared lazy ones.
     */
    override fun injectOrderFinishBottomSheet(orderFinishBottomSheetDialogFragment: OrderFinishTipsFragment) {
        orderFinishBottomSheetDialogFragment.viewModelFactory = object : OrderFinishView {
            override fun create(handle: SavedStateHandle) = OrderFinishViewModel(
                handle,
                OrderFinishUiMapper(RelevantTipMapper(), dependencies.resourceUtils(), dependencies.priceFormat()),
                orderFinishSubmitController,
                dependencies.resourceUtils(),
                dependencies.getGlobalRouter(),
                dependencies.paymentRepository,
                imageLoader,
                dependencies.appScheduler(),
                dependencies.userRepository2,
                dependencies.apiErrorUtils()
            )
        }
        // App preferences go straight to the fragment, not through its view model.
        orderFinishBottomSheetDialogFragment.appPrefs = dependencies.appPrefs()
    }

    /**
     * Builds TipsAndRatingViewModel with a new DefaultOrderFinishFormatter on each create call,
     * together with the shared submit controller.
     */
    override fun injectTipsAndRatingActivity(tipsAndRatingActivity: TipsAndRatingActivity) {
        tipsAndRatingActivity.viewModelFactory = object : TipsAndRatingBinding {
            override fun create(handle: SavedStateHandle) = TipsAndRatingViewModel(
                handle,
                dependencies.driverRepository,
                orderFinishSubmitController,
                dependencies.routeRepository,
                dependencies.paymentRepository,
                dependencies.appPrefs(),
                dependencies.resourceUtils(),
                dependencies.orderRepository,
                DefaultOrderFinishFormatter(dependencies.resourceUtils(), dependencies.resourceProvider),
                dependencies.featureToggle
            )
        }
        tipsAndRatingActivity.navigatorHolder = dependencies.getHttpClient()
        tipsAndRatingActivity.mainScreenIntentFactoryProxy = dependencies.navigator
        tipsAndRatingActivity.cmAppNotificationHelper = dependencies.getSource()
    }

    /**
     * Private, so callers reach it only through factory(); each create call makes a new component
     * with its own lazy fields.
     */
    private class Factory : RatingComponent.Factory {
        override fun create(dependencies: RatingDependencies): RatingComponent = DaggerRatingComponent(dependencies)
    }

    companion object {
        @JvmStatic
        fun factory(): RatingComponent.Factory = Factory()
    }
}
