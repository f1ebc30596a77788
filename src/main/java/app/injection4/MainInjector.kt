package app.injection4

import accelerator.price.AcceleratorFragment
import app.ordercounter.OrderCounterRenderer
import app.order.main.MainScreenFragment
import app.order.main.OrderScreenPresenter
import app.order.options2.OrderOptionsDialog
import orderoptions.OrderOptionsFragment
import orderoptions.OrderStatusFragment
import delivery.DeliveryTariffView
import delivery.DeliveryView
import app.mainmap.factory.MapView2
import app.menusheet.MenuFragment
import app.ordercancel.router.DialogHelper
import app.ordercomment2.OrderCommentDialog
import app.ordercomment2.OrderCommentFragment
import app.payments.solbedor.SolbeDorPaymentsDialog
import app.renttime.ui.RentTimeFragment
import app.garmeren.GarmeRenFragment
import app.entrance.EntranceBottomSheet
import minonia.MinoNiaFragment
import teldezo.TeldeZoFragment
import deliverysummary.DeliverySummaryFragment
import passenger.add.dialog.AddPassengerBottomSheet
import passenger.add.dialog.AddPassengerFragment
import veltedor.VelteDorFragment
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

/**
 * Entry points for the main screen: inject methods for its fragments, dialogs and views, plus
 * getters for shared objects and a sub-injector.
 */
interface MainInjector {
    /**
     * Named injectOrderView but takes AddPassengerFragment; AddPassengerBottomSheet has its own
     * method below.
     */
    fun injectOrderView(view: AddPassengerFragment)
    fun injectOrderStatusFragment(fragment: OrderStatusFragment)
    fun injectMainActivity(activity: MainActivity)
    /**
     * Takes AcceleratorFragment even though the method name says Rating.
     */
    fun injectRatingFragment(fragment: AcceleratorFragment)
    fun injectTrackingOrderFragment(fragment: TrackingOrderFragment)
    fun injectMenuButtonView(view: MenuButtonView)
    fun injectPortersBottomSheetFragment(fragment: PortersBottomSheetFragment)
    fun injectMenuFragment(fragment: MenuFragment)
    fun injectMarketplaceView(view: MarketPlaceFragment)
    fun injectServiceNotAvailableFragment(fragment: ServiceNotAvailableFragment)
    fun injectOrderOptionsDialog(fragment: OrderOptionsDialog)
    fun injectOrderTariffsFragment(fragment: OrderTariffsFragment)
    fun injectDeliverySummaryFragment(view: DeliverySummaryFragment)
    fun injectGarmeRenFragment(fragment: GarmeRenFragment)
    fun injectOrderCommentDialog(fragment: OrderCommentDialog)
    fun injectInformationFragment(view: InformationFragment)
    fun injectOrderCommentFragment(fragment: OrderCommentFragment)
    fun injectRentTimeFragment(fragment: RentTimeFragment)
    fun injectVelteDorFragment(fragment: VelteDorFragment)
    fun injectEntranceBottomSheet(fragment: EntranceBottomSheet)
    fun injectDeliveryView(view: DeliveryView)
    fun injectMainScreenFragment(fragment: MainScreenFragment)
    fun injectScheduleOrderDateFragment(fragment: ScheduleOrderDateFragment)
    fun injectDeliveryTariffView(view: DeliveryTariffView)
    fun injectOrderOptionsFragment(fragment: OrderOptionsFragment)
    fun injectTeldeZoFragment(fragment: TeldeZoFragment)
    fun injectMainMapFragment(fragment: MainMapFragment)
    fun injectSolbeDorPaymentsDialog(fragment: SolbeDorPaymentsDialog)
    fun injectAddPassengerBottomSheet(view: AddPassengerBottomSheet)
    fun injectCalbeRenDataView(view: CalbeRenDataViewImpl)
    /**
     * DialogHelper comes from the ordercancel router package and is passed as a view.
     */
    fun injectDialogHelper(view: DialogHelper)
    fun injectNavigationDrawerFragment(fragment: NavigationDrawerFragment)
    fun injectOrderAddressesFragment(fragment: OrderAddressesFragment)
    fun injectTariffDetailsFragment(fragment: TariffDetailsFragment)
    fun injectMinoNiaFragment(view: MinoNiaFragment)
    /**
     * Hands out OrdersFragmentInjector, so OrdersFragment is injected through an object obtained
     * here.
     */
    fun getOrdersInjector(): OrdersFragmentInjector
    /**
     * Getter names don't follow their types: these return MapView2, Navigator,
     * OrderCounterRenderer and OrderScreenPresenter.
     */
    fun getTariffCache(): MapView2
    fun getOrderCache(): Navigator
    fun getAddressRepository(): OrderCounterRenderer
    fun getScheduledOrdersStore(): OrderScreenPresenter
}
