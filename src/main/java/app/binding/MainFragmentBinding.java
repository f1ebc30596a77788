/*
 * Binds the main screen layout, rooted in a CoordinatorLayout, to typed fields. These cover
 * notification, bottom-sheet, scrim, menu, order and top-bar views, plus layout helpers and
 * several ViewStubs for views inflated later. inflate builds R.layout.fragment_main, and bind
 * walks the children by id in a fixed order. It returns the binding only when every child is
 * found, and otherwise throws with the name of the first missing id. The scheduled order panel is
 * handed to ScheduledOrderItemBinding.bind instead of being stored as a view. The root appears
 * twice: as the private rootView behind getRoot and as the public rootContainer.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennomex.R;
import com.zennomex.core.ui.assistant.AssistantView;
import com.zennomex.core.util.ui.BottomSheetContainer;
import com.zennomex.presentation.main.mainfragment.menu.menubutton.view.MenuButtonView;
import com.zennomex.presentation.main.mainfragment.networkpanel.view.NetworkPanelViewImpl;
import com.zennomex.presentation.main.mainfragment.view.AppNotificationContainer;
import com.zennomex.presentation.main.ordercounter.view.OrderCounterView;
import com.zennomex.ui.widget.ScrimView;

public final class MainFragmentBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  public final AppNotificationContainer appNotificationContainer;

  public final ScrimView bottomSheetScrim;

  public final BottomSheetContainer bottomSheetEmergencyHelp;

  /**
   * Barrier and Guideline are ConstraintLayout helper views. They are looked up like any child, so
   * their absence also fails bind.
   */
  public final Barrier cashbackViewBarrier;

  /**
   * ViewStub fields hold the stub as found at bind time. A ViewStub replaces itself in its parent
   * when inflated, so these keep pointing at the stub, not at the view it produces.
   */
  public final ViewStub cashbackViewStub;

  /**
   * Same object as getRoot(): bind casts the root into it rather than looking it up by id.
   */
  public final CoordinatorLayout rootContainer;

  public final Guideline endGuideline;

  public final ViewStub inflateMainCurtain;

  public final ViewStub inflateModalCurtains;

  public final MenuButtonView menuButton;

  public final Space menuButtonPlaceholder;

  public final NetworkPanelViewImpl networkPanelView;

  public final OrderCounterView orderCounter;

  public final FrameLayout ordersContainer;

  public final ScrimView ordersScrimView;

  /**
   * A nested binding rather than a view; its root is the child with id
   * scheduled_order_panel_layout.
   */
  public final ScheduledOrderItemBinding scheduledOrderPanel;

  public final AssistantView scooterAssistant;

  public final CoordinatorLayout scooterBottomSheetsContainer;

  public final ViewStub subscriptionCarViewStub;

  public final ConstraintLayout topIconsLayout;

  public final RelativeLayout topLayoutsContainer;

  public final View mainCurtainNavBarBackground;

  private MainFragmentBinding(CoordinatorLayout rootView,
      AppNotificationContainer appNotificationContainer, ScrimView bottomSheetScrim,
      BottomSheetContainer bottomSheetEmergencyHelp, Barrier cashbackViewBarrier,
      ViewStub cashbackViewStub, CoordinatorLayout rootContainer, Guideline endGuideline,
      ViewStub inflateMainCurtain, ViewStub inflateModalCurtains, MenuButtonView menuButton,
      Space menuButtonPlaceholder, NetworkPanelViewImpl networkPanelView,
      OrderCounterView orderCounter, FrameLayout ordersContainer, ScrimView ordersScrimView,
      ScheduledOrderItemBinding scheduledOrderPanel, AssistantView scooterAssistant,
      CoordinatorLayout scooterBottomSheetsContainer, ViewStub subscriptionCarViewStub,
      ConstraintLayout topIconsLayout, RelativeLayout topLayoutsContainer,
      View mainCurtainNavBarBackground) {
    this.rootView = rootView;
    this.appNotificationContainer = appNotificationContainer;
    this.bottomSheetScrim = bottomSheetScrim;
    this.bottomSheetEmergencyHelp = bottomSheetEmergencyHelp;
    this.cashbackViewBarrier = cashbackViewBarrier;
    this.cashbackViewStub = cashbackViewStub;
    this.rootContainer = rootContainer;
    this.endGuideline = endGuideline;
    this.inflateMainCurtain = inflateMainCurtain;
    this.inflateModalCurtains = inflateModalCurtains;
    this.menuButton = menuButton;
    this.menuButtonPlaceholder = menuButtonPlaceholder;
    this.networkPanelView = networkPanelView;
    this.orderCounter = orderCounter;
    this.ordersContainer = ordersContainer;
    this.ordersScrimView = ordersScrimView;
    this.scheduledOrderPanel = scheduledOrderPanel;
    this.scooterAssistant = scooterAssistant;
    this.scooterBottomSheetsContainer = scooterBottomSheetsContainer;
    this.subscriptionCarViewStub = subscriptionCarViewStub;
    this.topIconsLayout = topIconsLayout;
    this.topLayoutsContainer = topLayoutsContainer;
    this.mainCurtainNavBarBackground = mainCurtainNavBarBackground;
  }

  public static MainFragmentBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Labeled block used as a forward jump: a null result at any step breaks to the throw with id
    // still set to that step's id. Only a run that reaches the return yields a binding, so the
    // first missing id in this order is the one reported.
    missingId: {
      id = R.id.app_notification_container;
      AppNotificationContainer appNotificationContainer = ViewBindings.findChildViewById(rootView, id);
      if (appNotificationContainer == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_scrim_view;
      ScrimView bottomSheetScrim = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetScrim == null) {
        break missingId;
      }

      id = R.id.bs_emergency_help;
      BottomSheetContainer bottomSheetEmergencyHelp = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetEmergencyHelp == null) {
        break missingId;
      }

      id = R.id.cashback_view_barrier;
      Barrier cashbackViewBarrier = ViewBindings.findChildViewById(rootView, id);
      if (cashbackViewBarrier == null) {
        break missingId;
      }

      id = R.id.cashback_view_stub;
      ViewStub cashbackViewStub = ViewBindings.findChildViewById(rootView, id);
      if (cashbackViewStub == null) {
        break missingId;
      }

      // The root itself is cast, not found by id, so id keeps its previous value. The cast fails
      // with ClassCastException if the root is not a CoordinatorLayout.
      CoordinatorLayout rootContainer = (CoordinatorLayout) rootView;

      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.inflate_main_curtain;
      ViewStub inflateMainCurtain = ViewBindings.findChildViewById(rootView, id);
      if (inflateMainCurtain == null) {
        break missingId;
      }

      id = R.id.inflate_modal_curtains;
      ViewStub inflateModalCurtains = ViewBindings.findChildViewById(rootView, id);
      if (inflateModalCurtains == null) {
        break missingId;
      }

      id = R.id.menu_button;
      MenuButtonView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.menu_button_placeholder;
      Space menuButtonPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (menuButtonPlaceholder == null) {
        break missingId;
      }

      id = R.id.network_panel_view;
      NetworkPanelViewImpl networkPanelView = ViewBindings.findChildViewById(rootView, id);
      if (networkPanelView == null) {
        break missingId;
      }

      id = R.id.order_counter;
      OrderCounterView orderCounter = ViewBindings.findChildViewById(rootView, id);
      if (orderCounter == null) {
        break missingId;
      }

      id = R.id.orders_container;
      FrameLayout ordersContainer = ViewBindings.findChildViewById(rootView, id);
      if (ordersContainer == null) {
        break missingId;
      }

      id = R.id.orders_scrim_view;
      ScrimView ordersScrimView = ViewBindings.findChildViewById(rootView, id);
      if (ordersScrimView == null) {
        break missingId;
      }

      id = R.id.scheduled_order_panel_layout;
      // Found as a plain View because it serves only as the root for the nested binding below.
      View scheduledOrderPanelView = ViewBindings.findChildViewById(rootView, id);
      if (scheduledOrderPanelView == null) {
        break missingId;
      }
      // Delegates to the nested binding's bind. Any exception it throws for views inside the panel
      // propagates out of this method unchanged and bypasses the missing-id message here.
      ScheduledOrderItemBinding scheduledOrderPanel = ScheduledOrderItemBinding.bind(scheduledOrderPanelView);

      id = R.id.scooter_assistant;
      AssistantView scooterAssistant = ViewBindings.findChildViewById(rootView, id);
      if (scooterAssistant == null) {
        break missingId;
      }

      id = R.id.scooter_bottom_sheets_container;
      CoordinatorLayout scooterBottomSheetsContainer = ViewBindings.findChildViewById(rootView, id);
      if (scooterBottomSheetsContainer == null) {
        break missingId;
      }

      id = R.id.subscription_car_view_stub;
      ViewStub subscriptionCarViewStub = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCarViewStub == null) {
        break missingId;
      }

      id = R.id.top_icons_layout;
      ConstraintLayout topIconsLayout = ViewBindings.findChildViewById(rootView, id);
      if (topIconsLayout == null) {
        break missingId;
      }

      id = R.id.top_layouts_container;
      RelativeLayout topLayoutsContainer = ViewBindings.findChildViewById(rootView, id);
      if (topLayoutsContainer == null) {
        break missingId;
      }

      // The only camelCase id in this list, and the field name drops its view prefix, so search
      // the layout by this id rather than by the field name.
      id = R.id.viewMainCurtainNavBarBackground;
      View mainCurtainNavBarBackground = ViewBindings.findChildViewById(rootView, id);
      if (mainCurtainNavBarBackground == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Several parameters share a
      // type (ViewStub, ScrimView, CoordinatorLayout), so a swap would still compile but bind the
      // wrong views.
      return new MainFragmentBinding((CoordinatorLayout) rootView, appNotificationContainer,
          bottomSheetScrim, bottomSheetEmergencyHelp, cashbackViewBarrier, cashbackViewStub,
          rootContainer, endGuideline, inflateMainCurtain, inflateModalCurtains, menuButton,
          menuButtonPlaceholder, networkPanelView, orderCounter, ordersContainer, ordersScrimView,
          scheduledOrderPanel, scooterAssistant, scooterBottomSheetsContainer,
          subscriptionCarViewStub, topIconsLayout, topLayoutsContainer, mainCurtainNavBarBackground);
    }
    // Reached only by a break. getResourceName turns the integer id into its resource name for the
    // message, so a missing menu button is reported by a name ending in id/menu_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static MainFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with parent so layout params come from it, but with attachToRoot false; the view is
    // added explicitly when requested. attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
