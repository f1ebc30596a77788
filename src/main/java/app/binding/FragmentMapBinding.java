/*
 * Holds typed references to the views of the map screen layout: a ConstraintLayout root with
 * eighteen required children. Callers either use inflate, which builds R.layout.fragment_map and
 * then delegates to bind, or call bind on a view tree they already have. bind looks up each child
 * by id in a fixed order and passes the found views to the private constructor. An instance
 * therefore exists only when every child was found; otherwise bind throws before any object is
 * made. All fields are final and set once.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zennomex.R;
import com.zennomex.designsystem.button.FabButtonComponent;
import com.zennomex.presentation.main.map.view.MapContainer;
import com.zennomex.ui.view.BrateNorAnimView;
import com.zennomex.ui.view.marker.AddressMarkerView;
import com.zennomex.ui.view.marker.AnimatedMarkerView;
import com.zennomex.ui.view.marker.MarkerContainer;
import com.zennomex.ui.view.marker.MarkerView;
import com.zennomex.ui.widget.AddressBubble;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentMapBinding implements ViewBinding {
  /**
   * The outermost view of the layout. It is private and reached through getRoot, which narrows the
   * return type to ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  /**
   * Each public field below is non-null once bind returns, because bind throws rather than
   * construct with a missing view, so readers need no null checks.
   */
  public final AnimatedMarkerView centerMarkerView;

  public final View debugMapPadding;

  public final MarkerView driverStatusMarkerView;

  public final FrameLayout driverStatusMarkersContainer;

  public final AddressMarkerView dropOffMarker;

  public final MarkerContainer dropOffMarkerContainer;

  public final FabButtonComponent findCarArButton;

  public final BrateNorAnimView findingDriverMarkerView;

  public final FrameLayout leftMapButtonsContainer;

  public final View mapBottomGradient;

  public final View mapCenter;

  public final MapContainer mapContainer;

  public final FabButtonComponent myLocationButton;

  public final AddressBubble pickUpAddressBubble;

  public final FrameLayout pickUpAddressBubbleContainer;

  public final AddressMarkerView pickUpMarker;

  public final MarkerContainer pickUpMarkerContainer;

  public final LinearLayoutCompat rightMapButtonsContainer;

  /**
   * Only bind calls this constructor, so the argument order must match bind's final call exactly.
   * Several parameters share a type (three FrameLayout, three View, two AddressMarkerView, two
   * MarkerContainer, two FabButtonComponent), so swapping two of them would still compile but
   * would wire the wrong views to the fields.
   */
  private FragmentMapBinding(ConstraintLayout paramConstraintLayout, AnimatedMarkerView paramAnimatedMarkerView, View paramView, MarkerView paramMarkerView, FrameLayout paramFrameLayout1, AddressMarkerView paramAddressMarkerView, MarkerContainer paramMarkerContainer1, FabButtonComponent paramFabButtonComponent1, BrateNorAnimView paramDriverSearchAnimView, FrameLayout paramFrameLayout2, View paramView1, View paramView2, MapContainer paramMapContainer, FabButtonComponent paramFabButtonComponent2, AddressBubble paramAddressBubble, FrameLayout paramFrameLayout3, AddressMarkerView paramAddressMarkerView1, MarkerContainer paramMarkerContainer2, LinearLayoutCompat paramLinearLayoutCompat) {
    this.rootView = paramConstraintLayout;
    this.centerMarkerView = paramAnimatedMarkerView;
    this.debugMapPadding = paramView;
    this.driverStatusMarkerView = paramMarkerView;
    this.driverStatusMarkersContainer = paramFrameLayout1;
    this.dropOffMarker = paramAddressMarkerView;
    this.dropOffMarkerContainer = paramMarkerContainer1;
    this.findCarArButton = paramFabButtonComponent1;
    this.findingDriverMarkerView = paramDriverSearchAnimView;
    this.leftMapButtonsContainer = paramFrameLayout2;
    this.mapBottomGradient = paramView1;
    this.mapCenter = paramView2;
    this.mapContainer = paramMapContainer;
    this.myLocationButton = paramFabButtonComponent2;
    this.pickUpAddressBubble = paramAddressBubble;
    this.pickUpAddressBubbleContainer = paramFrameLayout3;
    this.pickUpMarker = paramAddressMarkerView1;
    this.pickUpMarkerContainer = paramMarkerContainer2;
    this.rightMapButtonsContainer = paramLinearLayoutCompat;
  }

  /**
   * Builds a binding from an already inflated tree. paramView must be this layout's
   * ConstraintLayout root, because it is cast to that type in the final call; any other root type
   * throws ClassCastException. Each lookup returns null when no view with that id is found under
   * the root.
   */
  public static FragmentMapBinding bind(View paramView) {
    // Declared up front but assigned only on the failure path, after the nested checks.
    String str;
    // i holds the id that is currently being looked up, so when a check fails and control falls
    // out of the nesting, i names the first missing view. Example: if center_marker_view is
    // present but debugMapPadding is absent, i is set to R.id.debugMapPadding just before that
    // lookup, its null check fails, and the thrown message names debugMapPadding.
    int i = R.id.center_marker_view;
    // A view that has this id but a different class throws ClassCastException at this cast, not
    // the NullPointerException below.
    AnimatedMarkerView animatedMarkerView = (AnimatedMarkerView)ViewBindings.findChildViewById(paramView, R.id.center_marker_view);
    if (animatedMarkerView != null) {
      i = R.id.debugMapPadding;
      View view2 = ViewBindings.findChildViewById(paramView, R.id.debugMapPadding);
      if (view2 != null) {
        i = R.id.driver_status_marker_view;
        MarkerView markerView = (MarkerView)ViewBindings.findChildViewById(paramView, R.id.driver_status_marker_view);
        if (markerView != null) {
          i = R.id.driver_status_markers_container;
          FrameLayout frameLayout1 = (FrameLayout)ViewBindings.findChildViewById(paramView, R.id.driver_status_markers_container);
          if (frameLayout1 != null) {
            i = R.id.drop_off_marker;
            AddressMarkerView addressMarkerView1 = (AddressMarkerView)ViewBindings.findChildViewById(paramView, R.id.drop_off_marker);
            if (addressMarkerView1 != null) {
              i = R.id.drop_off_marker_container;
              MarkerContainer markerContainer1 = (MarkerContainer)ViewBindings.findChildViewById(paramView, R.id.drop_off_marker_container);
              if (markerContainer1 != null) {
                i = R.id.find_car_ar_button;
                FabButtonComponent fabButtonComponent1 = (FabButtonComponent)ViewBindings.findChildViewById(paramView, R.id.find_car_ar_button);
                if (fabButtonComponent1 != null) {
                  i = R.id.finding_driver_marker_view;
                  // The local name differs from the declared type, but the value is the
                  // BrateNorAnimView found under finding_driver_marker_view, and it is stored in
                  // findingDriverMarkerView.
                  BrateNorAnimView driverSearchAnimView = (BrateNorAnimView)ViewBindings.findChildViewById(paramView, R.id.finding_driver_marker_view);
                  if (driverSearchAnimView != null) {
                    i = R.id.left_map_buttons_container;
                    FrameLayout frameLayout2 = (FrameLayout)ViewBindings.findChildViewById(paramView, R.id.left_map_buttons_container);
                    if (frameLayout2 != null) {
                      i = R.id.map_bottom_gradient;
                      View view3 = ViewBindings.findChildViewById(paramView, R.id.map_bottom_gradient);
                      if (view3 != null) {
                        i = R.id.mapCenter;
                        View view4 = ViewBindings.findChildViewById(paramView, R.id.mapCenter);
                        if (view4 != null) {
                          i = R.id.map_container;
                          MapContainer mapContainer = (MapContainer)ViewBindings.findChildViewById(paramView, R.id.map_container);
                          if (mapContainer != null) {
                            i = R.id.my_location_button;
                            FabButtonComponent fabButtonComponent2 = (FabButtonComponent)ViewBindings.findChildViewById(paramView, R.id.my_location_button);
                            if (fabButtonComponent2 != null) {
                              i = R.id.pick_up_address_bubble;
                              AddressBubble addressBubble = (AddressBubble)ViewBindings.findChildViewById(paramView, R.id.pick_up_address_bubble);
                              if (addressBubble != null) {
                                i = R.id.pick_up_address_bubble_container;
                                FrameLayout frameLayout3 = (FrameLayout)ViewBindings.findChildViewById(paramView, R.id.pick_up_address_bubble_container);
                                if (frameLayout3 != null) {
                                  i = R.id.pick_up_marker;
                                  AddressMarkerView addressMarkerView2 = (AddressMarkerView)ViewBindings.findChildViewById(paramView, R.id.pick_up_marker);
                                  if (addressMarkerView2 != null) {
                                    i = R.id.pick_up_marker_container;
                                    MarkerContainer markerContainer2 = (MarkerContainer)ViewBindings.findChildViewById(paramView, R.id.pick_up_marker_container);
                                    if (markerContainer2 != null) {
                                      i = R.id.right_map_buttons_container;
                                      LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat)ViewBindings.findChildViewById(paramView, R.id.right_map_buttons_container);
                                      // Reached only when all eighteen lookups succeed; a single
                                      // null skips this return and falls through to the throw
                                      // after the braces.
                                      if (linearLayoutCompat != null)
                                        return new FragmentMapBinding((ConstraintLayout)paramView, animatedMarkerView, view2, markerView, frameLayout1, addressMarkerView1, markerContainer1, fabButtonComponent1, driverSearchAnimView, frameLayout2, view3, view4, mapContainer, fabButtonComponent2, addressBubble, frameLayout3, addressMarkerView2, markerContainer2, linearLayoutCompat); 
                                    } 
                                  } 
                                } 
                              } 
                            } 
                          } 
                        } 
                      } 
                    } 
                  } 
                } 
              } 
            } 
          } 
        } 
      } 
    } 
    // getResourceName turns the numeric id in i into its package:type/entry name, so the exception
    // text is readable instead of a bare integer.
    str = paramView.getResources().getResourceName(i);
    // The lookups run in a fixed order, so only the first missing view is reported even when
    // several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }
  
  /**
   * Inflates with attachToRoot false so that paramViewGroup only supplies layout params, then
   * calls addView itself when paramBoolean is true; true with a null parent makes that call throw
   * NullPointerException. Attaching happens before bind, so if bind throws, the view is already
   * inside the parent.
   */
  public static FragmentMapBinding inflate(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, boolean paramBoolean) {
    View view = paramLayoutInflater.inflate(R.layout.fragment_map, paramViewGroup, false);
    if (paramBoolean)
      paramViewGroup.addView(view); 
    return bind(view);
  }
  
  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }
}
