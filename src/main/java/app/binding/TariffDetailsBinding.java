/*
 * Binds a tariff details layout, with background and shadow views, a FrameLayout sheet, a
 * LinearLayout tab container and a ViewPager under a CoordinatorLayout root, to typed fields.
 * inflate builds R.layout.fragment_bs_tariff_details with the parent's layout params and calls
 * bind. bind resolves the five children in a fixed order and either constructs the binding or
 * throws a NullPointerException naming the first child it could not find. getRoot returns the
 * CoordinatorLayout that was passed to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.zennomex.R;

public final class TariffDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed only as View, so anything more specific needs a cast by the caller.
   */
  @NonNull
  public final View detailedTariffBackground;

  @NonNull
  public final View detailedTariffBottomShadow;

  @NonNull
  public final FrameLayout detailedTariffBottomSheet;

  @NonNull
  public final LinearLayout detailedTariffTabContainer;

  /**
   * Only the pager's presence is checked during binding; nothing here touches its adapter or
   * pages.
   */
  @NonNull
  public final ViewPager detailedTariffViewPager;

  /**
   * Private, so instances exist only after bind has found all five children and checked the root
   * type.
   */
  private TariffDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull View detailedTariffBackground, @NonNull View detailedTariffBottomShadow,
      @NonNull FrameLayout detailedTariffBottomSheet,
      @NonNull LinearLayout detailedTariffTabContainer,
      @NonNull ViewPager detailedTariffViewPager) {
    this.rootView = rootView;
    this.detailedTariffBackground = detailedTariffBackground;
    this.detailedTariffBottomShadow = detailedTariffBottomShadow;
    this.detailedTariffBottomSheet = detailedTariffBottomSheet;
    this.detailedTariffTabContainer = detailedTariffTabContainer;
    this.detailedTariffViewPager = detailedTariffViewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * attachToRoot is always false for the inflater. Adding the view to parent is a separate addView
   * step taken only when attachToParent is true, so that case needs a non-null parent.
   */
  @NonNull
  public static TariffDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bs_tariff_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TariffDetailsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id.
    int id;
    // The id is assigned before each search. For example, if background and shadow are found but
    // bottom_sheet is not, id holds detailed_tariff_bottom_sheet when the block is left, and the
    // message names it.
    missingId: {
      id = R.id.detailed_tariff_background;
      View detailedTariffBackground = ViewBindings.findChildViewById(rootView, id);
      if (detailedTariffBackground == null) {
        break missingId;
      }

      id = R.id.detailed_tariff_bottom_shadow;
      View detailedTariffBottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (detailedTariffBottomShadow == null) {
        break missingId;
      }

      id = R.id.detailed_tariff_bottom_sheet;
      FrameLayout detailedTariffBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (detailedTariffBottomSheet == null) {
        break missingId;
      }

      id = R.id.detailed_tariff_tab_container;
      LinearLayout detailedTariffTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailedTariffTabContainer == null) {
        break missingId;
      }

      id = R.id.detailed_tariff_view_pager;
      ViewPager detailedTariffViewPager = ViewBindings.findChildViewById(rootView, id);
      if (detailedTariffViewPager == null) {
        break missingId;
      }

      // The cast runs after all five lookups. A root that is not a CoordinatorLayout raises a
      // ClassCastException instead of the missing-view error.
      return new TariffDetailsBinding((CoordinatorLayout) rootView, detailedTariffBackground,
          detailedTariffBottomShadow, detailedTariffBottomSheet, detailedTariffTabContainer,
          detailedTariffViewPager);
    }
    // Looks up the resource name of the id that failed, so the exception text identifies the
    // absent child by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
