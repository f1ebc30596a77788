/*
 * Plain factory functions build two kinds of product, OrderActionHandler implementations and
 * DelegateAdapterItem.ViewHolderFactory instances, plus one AddressPickerNavigator. Each function
 * creates a new object per call by passing its parameters straight to one constructor. The module
 * keeps no state of its own and caches nothing. Callers supply every dependency, so the order in
 * which these functions are called doesn't matter.
 */
package trackingorder2

import app.account.di.ToggleView
import app.jalvovo.AcceleratorButtonViewHolderFactory
import ui.recycler.DelegateAdapterItem
import app.analytics.AppEventTracker
import app.chat.badge.ChatBadgePresenter
import app.core.resources.StoreNavigator
import app.delivery.MainBottomSheetController
import app.driver.info.DriverInfoContract
import app.driverinfo.DriverCarInfoViewHolderFactory
import app.bratenor.DriverSearchProgressBarController
import app.helpers.DeviceHelper
import app.horizontalprogress.HorizontalProgressPresenter
import app.horizontalprogress.HorizontalProgressViewHolderFactory
import app.inappnotification.AppNotificationView
import app.inappnotification.factory.AppNotificationFactory
import app.main.MainScreenStateController
import app.main.MainScreenView
import app.common.titleitem.TitleElementViewHolderFactory
import app.configuration.CitySettingsInteractor
import app.order.domain.OrderRepository
import app.order.subtitle.OrderSubtitleContract
import io.SubtitleViewHolderFactory
import app.order.tracking.OrderTitleContract
import app.orderactions.AddressChangeDialogAction
import app.orderactions.BlockDriverAction
import app.orderactions.BottomSheetOrderAction
import app.orderactions.ChatAnalyticsAction
import app.orderactions.ChatWithDriverAction
import app.orderactions.CityAlertAction
import app.orderactions.DriverChatAction
import app.orderactions.EmptyOrderAction
import app.orderactions.DriverSearchAction
import app.orderactions.OpenOrderDetailsAction
import app.orderactions.OrderActionHandler
import app.orderactions.ShowBottomSheetAction
import app.orderactions.ShowMapLinkAction
import app.orderactions.ShowOrderSheetAction
import app.orderactions.SupportChatAction
import app.orderactions.UnusedPlaceholderOrderAction
import rating.TrackingOrderRatingView
import app.mivotro.MivoTroView
import app.ordertitle.OrderTitleView
import app.rating.list.PrimaryViewHolderFactory
import app.rating.list.SecondaryViewHolderFactory
import app.rating.quavevio.TrackingOrderRatingTitlePresenter
import app.selection.TipViewHolderFactory
import app.settings.AppPreferences
import app.ui.item.ItemViewHolderFactory
import app.address.navigation.AddressPickerNavigator
import app.address.navigation.AddressPickerNavigatorImpl
import chat.driver.ChatWithDriverViewHolderFactory
import driver.ComplimentViewFactory
import app.driver2.DriverPresenter
import location.driver.ShowLocationViewHolderFactory
import mainbuttons.ButtonActionsViewHolderFactory
import onboarding.presenter.OnboardingPresenter
import onboarding.stories.StoriesViewHolderFactory
import onboarding.stories2.StoryPreviewPresenter
import order.title.TitleViewHolderFactory
import rating.view.RatingViewHolderFactory
import ui.commonelement.CommonElementViewHolderFactory
import rating2.TrackingOrderTipsPresenter
import com.squareup.picasso.Picasso

object TrackingOrderModule {
    /**
     * Needs no dependencies and hands back a fresh UnusedPlaceholderOrderAction behind the
     * OrderActionHandler type.
     */
    fun provideBlankPresenter(): OrderActionHandler = UnusedPlaceholderOrderAction()

    /**
     * Also dependency-free, but returns an EmptyOrderAction, so it differs from the function above
     * only in the concrete class.
     */
    fun provideStubPresenter(): OrderActionHandler = EmptyOrderAction()

    /**
     * The factory is given only the MivoTroView.
     */
    fun provideButtonActionsView(buttonActionsPresenter: MivoTroView): DelegateAdapterItem.ViewHolderFactory = ButtonActionsViewHolderFactory(buttonActionsPresenter)

    /**
     * The subtitle contract becomes SubtitleViewHolderFactory's only constructor argument.
     */
    fun provideSubtitleView(trackingOrderSubtitlePresenter: OrderSubtitleContract): DelegateAdapterItem.ViewHolderFactory = SubtitleViewHolderFactory(trackingOrderSubtitlePresenter)

    /**
     * TipViewHolderFactory is built around the tips presenter.
     */
    fun provideTipsView(trackingOrderTipsPresenter: TrackingOrderTipsPresenter): DelegateAdapterItem.ViewHolderFactory = TipViewHolderFactory(trackingOrderTipsPresenter)

    /**
     * Builds a DriverCarInfoViewHolderFactory from a DriverInfoContract.
     */
    fun provideShortCarInfoView(trackingOrderShortCarInfoPresenter: DriverInfoContract): DelegateAdapterItem.ViewHolderFactory = DriverCarInfoViewHolderFactory(trackingOrderShortCarInfoPresenter)

    /**
     * Takes the OrderTitleContract and returns a TitleViewHolderFactory.
     */
    fun provideTitleView(trackingOrderTitlePresenter: OrderTitleContract): DelegateAdapterItem.ViewHolderFactory = TitleViewHolderFactory(trackingOrderTitlePresenter)

    /**
     * Takes an OrderTitleView and builds a TitleElementViewHolderFactory. The factory class and
     * the parameter type both differ from provideTitleView.
     */
    fun provideCrossPromoDcView(trackingOrderCrossPromoDcPresenter: OrderTitleView): DelegateAdapterItem.ViewHolderFactory = TitleElementViewHolderFactory(trackingOrderCrossPromoDcPresenter)

    /**
     * ComplimentViewFactory receives the DriverPresenter.
     */
    fun provideDriverComplimentsView(trackingOrderDriverComplimentsPresenter: DriverPresenter): DelegateAdapterItem.ViewHolderFactory = ComplimentViewFactory(trackingOrderDriverComplimentsPresenter)

    /**
     * The notification view and AppNotificationFactory go to CommonElementViewHolderFactory in
     * that order. This is the only view factory here built from two arguments.
     */
    fun provideAddOrderView(trackingOrderAddOrderPresenter: AppNotificationView, notificationBuilder: AppNotificationFactory): DelegateAdapterItem.ViewHolderFactory = CommonElementViewHolderFactory(trackingOrderAddOrderPresenter, notificationBuilder)

    /**
     * AcceleratorButtonViewHolderFactory is built around an OnboardingPresenter.
     */
    fun provideAcceleratorView(acceleratorPresenter: OnboardingPresenter): DelegateAdapterItem.ViewHolderFactory = AcceleratorButtonViewHolderFactory(acceleratorPresenter)

    /**
     * The StoreNavigator is the single dependency of ShowMapLinkAction.
     */
    fun provideUiUtilsPresenter(uiUtils: StoreNavigator): OrderActionHandler = ShowMapLinkAction(uiUtils)

    /**
     * Returns a DriverSearchAction, with arguments in constructor order: view, state controller,
     * progress bar controller, tracker.
     */
    fun provideMainScreenPresenter(
        globalMainPresenter: MainScreenView,
        mainScreenStateController: MainScreenStateController,
        driverSearchProgressBarController: DriverSearchProgressBarController,
        analytics: AppEventTracker
    ): OrderActionHandler = DriverSearchAction(globalMainPresenter, mainScreenStateController, driverSearchProgressBarController, analytics)

    /**
     * ShowLocationViewHolderFactory wraps the ToggleView it is given.
     */
    fun provideSendLocationView(trackingOrderSendLocationPresenter: ToggleView): DelegateAdapterItem.ViewHolderFactory = ShowLocationViewHolderFactory(trackingOrderSendLocationPresenter)

    /**
     * Builds a ChatAnalyticsAction from the repository and then the tracker, keeping the parameter
     * order.
     */
    fun provideOrderPresenter(orderInteractor: OrderRepository, analytics: AppEventTracker): OrderActionHandler = ChatAnalyticsAction(orderInteractor, analytics)

    /**
     * ChatWithDriverViewHolderFactory is built from the ChatBadgePresenter.
     */
    fun provideChatWithDriverView(trackingOrderChatWithDriverPresenter: ChatBadgePresenter): DelegateAdapterItem.ViewHolderFactory = ChatWithDriverViewHolderFactory(trackingOrderChatWithDriverPresenter)

    /**
     * This function and the next three take no arguments. They return a fresh BlockDriverAction,
     * ChatWithDriverAction, SupportChatAction and DriverChatAction respectively.
     */
    fun provideBlockDriverPresenter(): OrderActionHandler = BlockDriverAction()

    fun provideChatWithDriverPresenter(): OrderActionHandler = ChatWithDriverAction()

    fun provideSupportChatPresenter(): OrderActionHandler = SupportChatAction()

    fun provideDriverChatPresenter(): OrderActionHandler = DriverChatAction()

    /**
     * Constructs PrimaryViewHolderFactory with no arguments; the next function does the same with
     * SecondaryViewHolderFactory.
     */
    fun provideNoOpView(): DelegateAdapterItem.ViewHolderFactory = PrimaryViewHolderFactory()

    fun provideNoOpViewAlt(): DelegateAdapterItem.ViewHolderFactory = SecondaryViewHolderFactory()

    /**
     * AddressChangeDialogAction is built from the tracker alone.
     */
    fun provideAnalyticsPresenter(analytics: AppEventTracker): OrderActionHandler = AddressChangeDialogAction(analytics)

    /**
     * OpenOrderDetailsAction likewise gets only the tracker.
     */
    fun provideOpenOrderDetailsPresenter(analytics: AppEventTracker): OrderActionHandler = OpenOrderDetailsAction(analytics)

    /**
     * This function and the next take the same MainBottomSheetController but return different
     * handlers: ShowBottomSheetAction here and ShowOrderSheetAction below.
     */
    fun provideBottomSheetInfoPresenter(bottomSheetController: MainBottomSheetController): OrderActionHandler = ShowBottomSheetAction(bottomSheetController)

    fun provideBottomSheetPresenter(bottomSheetController: MainBottomSheetController): OrderActionHandler = ShowOrderSheetAction(bottomSheetController)

    /**
     * BottomSheetOrderAction gets the controller first and the tracker second.
     */
    fun provideBottomSheetAnalyticsPresenter(bottomSheetController: MainBottomSheetController, analytics: AppEventTracker): OrderActionHandler = BottomSheetOrderAction(bottomSheetController, analytics)

    /**
     * CityAlertAction receives the CitySettingsInteractor and then the DeviceHelper.
     */
    fun provideCitySettingsPresenter(citySettingsInteractor: CitySettingsInteractor, appUtils: DeviceHelper): OrderActionHandler = CityAlertAction(citySettingsInteractor, appUtils)

    /**
     * ItemViewHolderFactory wraps the rating title presenter.
     */
    fun provideRatingTitleView(trackingOrderRatingTitlePresenter: TrackingOrderRatingTitlePresenter): DelegateAdapterItem.ViewHolderFactory = ItemViewHolderFactory(trackingOrderRatingTitlePresenter)

    /**
     * RatingViewHolderFactory is built from the TrackingOrderRatingView.
     */
    fun provideRatingView(trackingOrderRatingPresenter: TrackingOrderRatingView): DelegateAdapterItem.ViewHolderFactory = RatingViewHolderFactory(trackingOrderRatingPresenter)

    /**
     * The progress presenter is the single argument of HorizontalProgressViewHolderFactory.
     */
    fun provideHorizontalProgressBarView(trackingOrderHorizontalProgressBarPresenter: HorizontalProgressPresenter): DelegateAdapterItem.ViewHolderFactory = HorizontalProgressViewHolderFactory(trackingOrderHorizontalProgressBarPresenter)

    /**
     * Forwards Picasso, the story preview presenter and the preferences, unchanged and in that
     * order, to StoriesViewHolderFactory. It is the only view factory here that needs three
     * dependencies.
     */
    fun provideOnboardingStoriesView(
        picasso: Picasso,
        trackingOrderOnboardingStoriesPresenter: StoryPreviewPresenter,
        appPrefs: AppPreferences
    ): DelegateAdapterItem.ViewHolderFactory =
        StoriesViewHolderFactory(picasso, trackingOrderOnboardingStoriesPresenter, appPrefs)

    /**
     * Returns a new AddressPickerNavigatorImpl typed as AddressPickerNavigator. It is the only
     * provider whose result is neither a handler nor a view factory.
     */
    fun provideEmptyModel(): AddressPickerNavigator = AddressPickerNavigatorImpl()
}
