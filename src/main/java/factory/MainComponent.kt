/*
 * Injection surface for the main screen. Most methods take one screen, view or dialog instance and
 * return nothing. The get methods return an object instead: either another component
 * (OrdersComponent, NavigationComponent) or a view type. The parameter type decides which method a
 * caller uses, and no two methods here share a parameter type. For example, injectTariffFragment
 * takes a ScheduleDateFragment.
 */
package factory

import app.accelerator2.AcceleratorFragment
import passenger.add.view.AddPassengerFragment
import app.contact.StatusView
import app.contract.MapMarkerFragment
import app.deliveryinfo.DeliveryInfoFragment
import deliverysummary.DeliverySummaryFragment
import app.factory.session.MainButtonView
import app.followme.FollowMeView
import app.main.MainFragment
import app.main.MainScreenView
import app.main.curtain.NavigationComponent
import app.main.mainfragment.rating.view.RatingFragment
import app.main.mainfragment.routeview.RouteView
import app.main.mainfragment.search.view.SearchView
import app.injection.DropOffDestinationFragment
import app.injection.PickUpFragment
import app.notavailable.ServiceNotAvailableFragment
import app.orderoptions.InfoView
import app.orderoptions.OrderOptionsFragment
import app.orderoptions.RequiredOptionsFragment
import feature.porters.di.PortersDialogFragment
import app.payments.solbedor.PreparingOrderPaymentsDialog
import app.calnetix.info.ScheduledOrderInfoFragment
import app.session.SessionView
import app.teldezo.ArTrackingFragment
import booking.injection.NewOrderCommentSheet
import booking.injection.OrderInfoView
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.drawermenu.NavigationDrawerFragment
import com.zennomex.presentation.main.mainfragment.delivery.view.summary.destinationdata.CalbeRenDataViewImpl
import com.zennomex.presentation.main.mainfragment.marketplace.v2.MarketPlaceFragment
import com.zennomex.presentation.main.mainfragment.menu.menubutton.view.MenuButtonView
import com.zennomex.presentation.main.mainfragment.networkpanel.view.NetworkPanelViewImpl
import com.zennomex.presentation.main.mainfragment.orderaddresses.view.OrderAddressesFragment
import com.zennomex.presentation.main.mainfragment.ordertariffs.view.OrderTariffsFragment
import com.zennomex.presentation.main.mainfragment.trackingorder.view.TrackingOrderFragment
import com.zennomex.presentation.main.map.view.MainMapFragment
import com.zennomex.presentation.tariffdetails.view.TariffDetailsFragment
import promo.PromoFragment
import schedule.date.ScheduleDateFragment

interface MainComponent {

    /**
     * Target type is NewOrderCommentSheet, not a general order fragment.
     */
    fun injectOrderFragment(fragment: NewOrderCommentSheet)
    fun injectDeliveryFragment(fragment: PreparingOrderPaymentsDialog)
    /**
     * Takes a ScheduleDateFragment from the schedule.date package.
     */
    fun injectTariffFragment(fragment: ScheduleDateFragment)
    fun injectFeedbackFragment(fragment: RequiredOptionsFragment)
    fun injectMainActivity(activity: MainActivity)
    /**
     * Returns a FollowMeView rather than injecting one, so the caller receives the instance from
     * the component.
     */
    fun getOrderComponent(): FollowMeView
    fun injectRouteFragment(fragment: ServiceNotAvailableFragment)
    fun injectTrackingOrderFragment(fragment: TrackingOrderFragment)
    fun injectMenuButtonView(view: MenuButtonView)
    fun injectBottomSheetFragment(fragment: OrderOptionsFragment)
    fun injectMarketplaceView(view: MarketPlaceFragment)
    fun injectOrderCardFragment(fragment: AcceleratorFragment)
    fun injectOrderStatusView(view: AddPassengerFragment)
    fun injectRouteView(view: RouteView)
    fun injectOrderTariffsFragment(fragment: OrderTariffsFragment)
    fun injectAddressFragment(fragment: ScheduledOrderInfoFragment)
    fun injectAddressView(view: DropOffDestinationFragment)
    fun injectCostFragment(fragment: ArTrackingFragment)
    /**
     * Exposes OrdersComponent, whose only method injects OrdersFragment, so that fragment is
     * reached through this component.
     */
    fun getOrdersComponent(): OrdersComponent
    fun injectInfoFragment(fragment: InfoView)
    fun injectPanelView(view: DeliverySummaryFragment)
    fun injectMapView(view: DeliveryInfoFragment)
    fun injectMapMarkerView(view: MapMarkerFragment)
    fun injectSearchFragment(fragment: SearchView)
    /**
     * Takes MainFragment from app.main; the main map fragment has its own method,
     * injectMainMapFragment.
     */
    fun injectSlotFragment(fragment: MainFragment)
    fun injectNetworkPanelView(view: NetworkPanelViewImpl)
    fun injectAddressPanelView(view: PickUpFragment)
    fun injectMainMapFragment(fragment: MainMapFragment)
    fun injectMapFragment(fragment: SessionView)
    /**
     * Returns the NavigationComponent declared in app.main.curtain.
     */
    fun getNavigationComponent():NavigationComponent
    fun injectStatusView(view: StatusView)
    fun injectOrderInfoFragment(fragment: OrderInfoView)
    fun injectDestinationView(view: CalbeRenDataViewImpl)
    /**
     * Returns a MainScreenView instance, not a component type.
     */
    fun getMapComponent(): MainScreenView
    fun injectRatingFragment(fragment: RatingFragment)
    fun injectNavigationDrawerFragment(fragment: NavigationDrawerFragment)
    fun injectOrderAddressesFragment(fragment: OrderAddressesFragment)
    fun injectCarouselFragment(fragment: PortersDialogFragment)
    fun injectPromoFragment(fragment: PromoFragment)
    fun injectTariffDetailsFragment(fragment: TariffDetailsFragment)
    /**
     * Returns a MainButtonView instance, not a component type.
     */
    fun getTariffComponent(): MainButtonView
}
