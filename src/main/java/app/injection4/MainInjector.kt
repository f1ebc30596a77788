/*
 * Gathers the main screen's entry points into one interface: a long run of inject overloads with
 * one per target type, a separately named activity entry, and five getters. Because the overloads
 * share the name inject, a call picks one by the static type of its argument, so each target class
 * needs its own parameter type here. Several targets are imported under aliases, and the real
 * classes appear only in the import list.
 */
package app.injection4

import accelerator.price.AcceleratorFragment
import app.ordercounter.OrderCounterRenderer
import com.zennomex.presentation.main.mainfragment.networkpanel.view.NetworkPanelViewImpl
import app.order.main.MainScreenFragment
import app.order.main.OrderScreenPresenter
import app.orderoptions.OrderOptionsBottomSheet as OrderOptionsDialog
import app.orderoptions.OrderOptionsFragment
import app.orderoptions.RequiredOptionsFragment as OrderStatusFragment
import app.injection.DropOffDestinationFragment as DeliveryTariffView
import app.injection.PickUpFragment as DeliveryView
import app.mainmap.factory.MapView2
import app.menusheet.MenuFragment
import app.deliveryinfo.DeliveryInfoFragment as DialogHelper
import app.ordercomment2.OrderCommentDialog
import app.ordercomment2.OrderCommentFragment
import app.payments.solbedor.PreparingOrderPaymentsDialog
import app.renttime.ui.RentTimeFragment
import app.garmeren.ScheduledOrderInfoFragment
import app.entrance.EntranceBottomSheet
import minonia.PassengersFragment
import teldezo.ArTrackingFragment
import deliverysummary.DeliverySummaryFragment
import passenger.add.dialog.AddPassengerBottomSheet
import passenger.add.dialog.AddPassengerFragment
import veltedor.PaidCancellationFragment
import porters.PortersBottomSheetFragment
import information2.InformationFragment
import schedule.ScheduleOrderDateFragment
import serviceunavailable.ServiceNotAvailableFragment
import mainnavigator.Navigator
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.drawermenu.NavigationDrawerFragment
import com.zennomex.presentation.main.mainfragment.delivery.view.summary.destinationdata.CalbeRenDataViewImpl
import com.zennomex.presentation.main.mainfragment.marketplace.v2.MarketPlaceFragment
import com.zennomex.presentation.main.mainfragment.menu.menubutton.view.MenuButtonView
import com.zennomex.presentation.main.mainfragment.orderaddresses.view.OrderAddressesFragment
import com.zennomex.presentation.main.mainfragment.ordertariffs.view.OrderTariffsFragment
import com.zennomex.presentation.main.mainfragment.trackingorder.view.TrackingOrderFragment
import com.zennomex.presentation.main.map.view.MainMapFragment
import com.zennomex.presentation.tariffdetails.view.TariffDetailsFragment
import com.zennomex.presentation.fastest.view.FastestTariffFragment
import com.zennomex.presentation.pplpicker.view.PplPickerFragment

/**
 * Entry points for the main screen: inject overloads for its fragments, dialogs and views (the
 * screens call mainScreenComponent.inject(this); MainActivity calls injectMainActivity), plus
 * getters for shared objects and a sub-injector.
 */
interface MainInjector {
    fun inject(view: AddPassengerFragment)
    /**
     * OrderStatusFragment is the import alias of app.orderoptions.RequiredOptionsFragment, so this
     * overload serves that class.
     */
    fun inject(fragment: OrderStatusFragment)
    /**
     * The activity gets its own method name instead of another inject overload.
     */
    fun injectMainActivity(activity: MainActivity)
    fun inject(fragment: AcceleratorFragment)
    fun inject(fragment: TrackingOrderFragment)
    fun inject(view: MenuButtonView)
    fun inject(fragment: PortersBottomSheetFragment)
    fun inject(fragment: MenuFragment)
    fun inject(view: MarketPlaceFragment)
    fun inject(fragment: ServiceNotAvailableFragment)
    /**
     * OrderOptionsDialog is the alias of app.orderoptions.OrderOptionsBottomSheet.
     */
    fun inject(fragment: OrderOptionsDialog)
    fun inject(fragment: OrderTariffsFragment)
    fun inject(view: DeliverySummaryFragment)
    /**
     * Written out in full because DeliveryOrderDialog is not imported.
     */
    fun inject(dialog: app.screen2.DeliveryOrderDialog)
    fun inject(fragment: ScheduledOrderInfoFragment)
    fun inject(fragment: OrderCommentDialog)
    fun inject(view: InformationFragment)
    fun inject(fragment: OrderCommentFragment)
    fun inject(fragment: RentTimeFragment)
    fun inject(fragment: PaidCancellationFragment)
    fun inject(fragment: EntranceBottomSheet)
    /**
     * DeliveryView is the alias of app.injection.PickUpFragment.
     */
    fun inject(view: DeliveryView)
    /**
     * If a target class extends another listed target, passing it resolves to the most specific
     * matching overload, so adding an overload for a supertype changes no existing call.
     */
    fun inject(fragment: MainScreenFragment)
    fun inject(fragment: ScheduleOrderDateFragment)
    /**
     * DeliveryTariffView is the alias of app.injection.DropOffDestinationFragment.
     */
    fun inject(view: DeliveryTariffView)
    fun inject(fragment: OrderOptionsFragment)
    fun inject(fragment: ArTrackingFragment)
    fun inject(fragment: MainMapFragment)
    fun inject(fragment: PreparingOrderPaymentsDialog)
    fun inject(view: AddPassengerBottomSheet)
    fun inject(view: CalbeRenDataViewImpl)
    /**
     * DialogHelper is the alias of app.deliveryinfo.DeliveryInfoFragment.
     */
    fun inject(view: DialogHelper)
    fun inject(fragment: NavigationDrawerFragment)
    fun inject(fragment: OrderAddressesFragment)
    fun inject(fragment: TariffDetailsFragment)
    fun inject(fragment: FastestTariffFragment)
    fun inject(fragment: PplPickerFragment)
    fun inject(view: PassengersFragment)
    fun inject(view: NetworkPanelViewImpl)
    /**
     * Hands out the separate injector whose only target is OrdersFragment.
     */
    fun getOrdersInjector(): OrdersFragmentInjector
    /**
     * Go by the return types, not the getter names: this returns a MapView2, the next a Navigator,
     * then an OrderCounterRenderer and an OrderScreenPresenter.
     */
    fun getTariffCache(): MapView2
    fun getOrderCache(): Navigator
    fun getAddressRepository(): OrderCounterRenderer
    fun getScheduledOrdersStore(): OrderScreenPresenter
}
