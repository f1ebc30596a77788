/*
 * Builds the parts that a screen is assembled from: list item view factories, action handlers and
 * one address picker controller. Each function passes its arguments straight into one concrete
 * class and returns it as a shared interface, either ItemDelegate.ViewHolderFactory for item views
 * or OrderActionHandler for actions. Callers depend only on those interfaces, so changing the
 * concrete class chosen here changes behaviour without touching them. The object keeps no state,
 * so the functions may be called in any order and each call creates a new instance.
 */
package app.trackingorder.factory

import app.addresspicker.AddressPickerController
import app.addresspicker.AddressPickerDelegate
import app.analytics.AnalyticsEvents
import app.core3.ExternalLinkOpener
import app.di.api.RatingView
import app.di.factory.DriverSearchView
import app.driver.DriverPresenter
import app.driver.details.DriverView
import app.bratenor.DriverSearchProgressBarController
import app.informationscreen.di.OrderService
import app.main2.MainScreenStateController
import app.main2.MainScreenView
import app.cynonia.CynoNiaViewHolderFactory
import app.notification2.AppNotificationFactory
import app.onboarding2.OnboardingStoriesPresenter
import app.order.food.FoodTitleView
import app.settings.AppPreferences
import app.rating.tips.TrackingOrderTipsContract
import app.services.factory.RatingTitleView
import app.tips.TipViewHolderFactory
import app.title.TitleViewHolderFactory
import app.ui.rating.RatingViewHolderFactory
import app.wiring.CheckableView
import app.ui.recycler.ItemDelegate
import core.analytics.di.AcceleratorPresenter
import driver.compliments.DriverComplimentsViewHolderFactory
import item.factory.FirstItemViewHolderFactory
import item.factory.SecondItemViewHolderFactory
import appnotifications.AppNotificationsView
import carinfo.CarInfoViewHolderFactory
import commonelement.CommonElementViewFactory
import chatwithdriver.TrackingOrderChatWithDriverPresenter
import app.delivery.MainBottomSheetController as MainBottomSheetManager
import subtitle.SubtitleViewHolderFactory
import quavevio.TitleViewFactory
import fenberel.ButtonActionsContract
import ui.accelerator.AcceleratorButtonViewHolderFactory
import ui.commonelement.CommonElementViewHolderFactory
import ui.ordertracking.OrderTitleContract
import vm.BlockDriverDialogHandler
import vm.BottomSheetHideHandler
import vm.ChatWithDriverHandler
import vm.CloseBottomSheetHandler
import vm.CouponsOpenHandler
import vm.DriverChatOpenHandler
import vm.EmptyActionHandler
import vm.GlobalMainPresenterHandler
import vm.NoActionHandler
import vm.OrderActionHandler
import vm.OrderInteractorActionHandler
import vm.OrderPriceChangeDialogHandler
import vm.PromoLinkHandler
import vm.TrackingOrderDetailsOpenHandler
import chatwithdriverview.ChatWithDriverComponentImpl
import onboardingstories.OnboardingStoriesComponentImpl
import sendlocation.SendLocationComponentImpl
import horizontalprogressbar.HorizontalProgressBarComponentImpl
import trackingsubtitle.SubtitlePresenter
import com.squareup.picasso.Picasso

/**
 * A Kotlin object is a single instance, so these functions are called as
 * OrderScreenFactory.createX() with no setup; none of them caches its result.
 */
object OrderScreenFactory {

    /**
     * The only view factory here that takes three collaborators. It passes the Picasso image
     * loader and the preferences through unchanged, in the order the constructor declares.
     */
    fun createOnboardingStoriesView(
        picasso: Picasso,
        trackingOrderOnboardingStoriesPresenter: OnboardingStoriesPresenter,
        appPrefs: AppPreferences
    ): ItemDelegate.ViewHolderFactory {
        return OnboardingStoriesComponentImpl(picasso, trackingOrderOnboardingStoriesPresenter, appPrefs)
    }

    /**
     * Takes nothing and returns a new CouponsOpenHandler. Two calls give two separate handlers, so
     * state must not be assumed to be shared between them.
     */
    fun createPlaceholderController(): OrderActionHandler {
        return CouponsOpenHandler()
    }

    /**
     * Returns OrderPriceChangeDialogHandler built around the given analytics sink. The handler is
     * tied to whichever AnalyticsEvents instance the caller passes.
     */
    fun createAnalyticsController(analytics: AnalyticsEvents): OrderActionHandler {
        return OrderPriceChangeDialogHandler(analytics)
    }

    /**
     * Takes no presenter, so the returned FirstItemViewHolderFactory is built from nothing but its
     * own class. Compare createProgressView, which returns SecondItemViewHolderFactory in the same
     * way.
     */
    fun createLoadingView(): ItemDelegate.ViewHolderFactory {
        return FirstItemViewHolderFactory()
    }

    fun createHorizontalProgressBarView(trackingOrderHorizontalProgressBarPresenter: DriverSearchView): ItemDelegate.ViewHolderFactory {
        return HorizontalProgressBarComponentImpl(trackingOrderHorizontalProgressBarPresenter)
    }

    fun createSendLocationView(trackingOrderSendLocationPresenter: CheckableView): ItemDelegate.ViewHolderFactory {
        return SendLocationComponentImpl(trackingOrderSendLocationPresenter)
    }

    fun createTipsView(trackingOrderTipsPresenter: TrackingOrderTipsContract): ItemDelegate.ViewHolderFactory {
        return TipViewHolderFactory(trackingOrderTipsPresenter)
    }

    fun createRatingView(trackingOrderRatingPresenter: RatingView): ItemDelegate.ViewHolderFactory {
        return RatingViewHolderFactory(trackingOrderRatingPresenter)
    }

    /**
     * Wraps the link opener in PromoLinkHandler. The opener is passed through unchanged.
     */
    fun createUiUtilsController(uiUtils: ExternalLinkOpener): OrderActionHandler {
        return PromoLinkHandler(uiUtils)
    }

    /**
     * MainBottomSheetManager is an import alias for app.delivery.MainBottomSheetController. The
     * same instance may also be given to createBottomSheetStateController and
     * createBottomSheetAnalyticsController, and each of those wraps it in a different handler
     * class.
     */
    fun createBottomSheetController(bottomSheetController: MainBottomSheetManager): OrderActionHandler {
        return CloseBottomSheetHandler(bottomSheetController)
    }

    /**
     * Returns DriverChatOpenHandler with no arguments. The name of this function does not show
     * which class it creates, so check here before relying on it.
     */
    fun createBlankController(): OrderActionHandler {
        return DriverChatOpenHandler()
    }

    fun createCrossPromoView(trackingOrderCrossPromoDcPresenter: FoodTitleView): ItemDelegate.ViewHolderFactory {
        return CommonElementViewHolderFactory(trackingOrderCrossPromoDcPresenter)
    }

    fun createShortCarInfoView(trackingOrderShortCarInfoPresenter: DriverView): ItemDelegate.ViewHolderFactory {
        return CarInfoViewHolderFactory(trackingOrderShortCarInfoPresenter)
    }

    fun createDriverComplimentsView(trackingOrderDriverComplimentsPresenter: DriverPresenter): ItemDelegate.ViewHolderFactory {
        return DriverComplimentsViewHolderFactory(trackingOrderDriverComplimentsPresenter)
    }

    fun createButtonActionsView(buttonActionsPresenter: ButtonActionsContract): ItemDelegate.ViewHolderFactory {
        return CynoNiaViewHolderFactory(buttonActionsPresenter)
    }

    /**
     * The bottom sheet controller is passed by position and analytics by name. If the
     * NoActionHandler constructor reorders its parameters, only the positional argument is at
     * risk.
     */
    fun createBottomSheetAnalyticsController(
        bottomSheetController: MainBottomSheetManager,
        analytics: AnalyticsEvents
    ): OrderActionHandler {
        return NoActionHandler(bottomSheetController, analytics = analytics)
    }

    fun createTitleView(trackingOrderTitlePresenter: OrderTitleContract): ItemDelegate.ViewHolderFactory {
        return TitleViewFactory(trackingOrderTitlePresenter)
    }

    /**
     * Unlike the action handler functions, this one returns AddressPickerController. Its result
     * cannot be used where an OrderActionHandler is expected.
     */
    fun createFeedbackController(): AddressPickerController {
        return AddressPickerDelegate()
    }

    /**
     * Each of these no-argument functions returns a different concrete handler:
     * BlockDriverDialogHandler here, ChatWithDriverHandler in the next one, EmptyActionHandler in
     * createSilentController.
     */
    fun createEmptyController(): OrderActionHandler {
        return BlockDriverDialogHandler()
    }

    fun createDefaultController(): OrderActionHandler {
        return ChatWithDriverHandler()
    }

    fun createProgressView(): ItemDelegate.ViewHolderFactory {
        return SecondItemViewHolderFactory()
    }

    fun createAcceleratorView(acceleratorPresenter: AcceleratorPresenter): ItemDelegate.ViewHolderFactory {
        return AcceleratorButtonViewHolderFactory(acceleratorPresenter)
    }

    /**
     * Takes the most dependencies in this object. All four go positionally to
     * GlobalMainPresenterHandler, so their order here must match that constructor.
     */
    fun createMainScreenController(
        globalMainPresenter: MainScreenView,
        mainScreenStateController: MainScreenStateController,
        driverSearchProgressBarController: DriverSearchProgressBarController,
        analytics: AnalyticsEvents
    ): OrderActionHandler {
        return GlobalMainPresenterHandler(globalMainPresenter, mainScreenStateController, driverSearchProgressBarController, analytics)
    }

    fun createChatWithDriverView(trackingOrderChatWithDriverPresenter: TrackingOrderChatWithDriverPresenter): ItemDelegate.ViewHolderFactory {
        return ChatWithDriverComponentImpl(trackingOrderChatWithDriverPresenter)
    }

    fun createRatingTitleView(trackingOrderRatingTitlePresenter: RatingTitleView): ItemDelegate.ViewHolderFactory {
        return TitleViewHolderFactory(trackingOrderRatingTitlePresenter)
    }

    fun createSubtitleView(trackingOrderSubtitlePresenter: SubtitlePresenter): ItemDelegate.ViewHolderFactory {
        return SubtitleViewHolderFactory(trackingOrderSubtitlePresenter)
    }

    /**
     * Combines the order service and analytics in one handler. Both go positionally, with the
     * service first.
     */
    fun createOrderInteractorController(orderInteractor: OrderService, analytics: AnalyticsEvents): OrderActionHandler {
        return OrderInteractorActionHandler(orderInteractor, analytics)
    }

    fun createBottomSheetStateController(bottomSheetController: MainBottomSheetManager): OrderActionHandler {
        return BottomSheetHideHandler(bottomSheetController)
    }

    fun createSilentController(): OrderActionHandler {
        return EmptyActionHandler()
    }

    /**
     * Returns TrackingOrderDetailsOpenHandler, which holds only the analytics sink.
     */
    fun createMetricsController(analytics: AnalyticsEvents): OrderActionHandler {
        return TrackingOrderDetailsOpenHandler(analytics)
    }

    /**
     * Combines a notifications view and a notification factory into CommonElementViewFactory. This
     * is the last factory and the only view factory that takes two collaborators.
     */
    fun createAddOrderView(trackingOrderAddOrderPresenter: AppNotificationsView, notificationBuilder: AppNotificationFactory): ItemDelegate.ViewHolderFactory {
        return CommonElementViewFactory(trackingOrderAddOrderPresenter, notificationBuilder)
    }
}
