/*
 * Maps the views of an address list screen onto typed fields so callers avoid repeated id lookups.
 * The only way in is bind, which takes a root that is already inflated, finds every required child
 * under it, wraps the included error layout in its own binding and passes everything to the
 * private constructor. getRoot then returns that same root. The class has no inflate method, so
 * the caller must inflate the layout before calling bind.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennomex.R;
import com.zennomex.designsystem.button.FabButtonComponent;
import com.facebook.shimmer.ShimmerFrameLayout;

import commonbinding.RequestErrorRepeatableBinding;

public final class AddressesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView addressesList;

  @NonNull
  public final TextView emptyDataView;

  @NonNull
  public final ShimmerFrameLayout loadingShimmer;

  @NonNull
  public final FabButtonComponent openFavoritesFab;

  /**
   * Holds the binding of the included error layout rather than its raw view, so that layout's
   * children are reached through this object.
   */
  @NonNull
  public final RequestErrorRepeatableBinding requestErrorRepeatableLayout;

  /**
   * Private, so every instance comes from bind, and bind has already checked that no argument is
   * null.
   */
  private AddressesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView addressesList, @NonNull TextView emptyDataView,
      @NonNull ShimmerFrameLayout loadingShimmer, @NonNull FabButtonComponent openFavoritesFab,
      @NonNull RequestErrorRepeatableBinding requestErrorRepeatableLayout) {
    this.rootView = rootView;
    this.addressesList = addressesList;
    this.emptyDataView = emptyDataView;
    this.loadingShimmer = loadingShimmer;
    this.openFavoritesFab = openFavoritesFab;
    this.requestErrorRepeatableLayout = requestErrorRepeatableLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressesBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id.
    int id;
    // Lookups run in declaration order, so when several views are absent only the first is
    // reported; for example, empty_data_view is reported before loading_shimmer.
    missingId: {
      id = R.id.addresses_list;
      RecyclerView addressesList = ViewBindings.findChildViewById(rootView, id);
      if (addressesList == null) {
        break missingId;
      }

      id = R.id.empty_data_view;
      TextView emptyDataView = ViewBindings.findChildViewById(rootView, id);
      if (emptyDataView == null) {
        break missingId;
      }

      id = R.id.loading_shimmer;
      ShimmerFrameLayout loadingShimmer = ViewBindings.findChildViewById(rootView, id);
      if (loadingShimmer == null) {
        break missingId;
      }

      id = R.id.open_favorites_fab;
      FabButtonComponent openFavoritesFab = ViewBindings.findChildViewById(rootView, id);
      if (openFavoritesFab == null) {
        break missingId;
      }

      id = R.id.request_error_repeatable_layout;
      View requestErrorRepeatableLayout = ViewBindings.findChildViewById(rootView, id);
      if (requestErrorRepeatableLayout == null) {
        break missingId;
      }
      // This method only checks that the included view exists; the included layout's own children
      // are resolved by its binding class.
      RequestErrorRepeatableBinding binding_requestErrorRepeatableLayout = RequestErrorRepeatableBinding.bind(requestErrorRepeatableLayout);

      // The cast runs only after every lookup has succeeded, so a root that is not a
      // ConstraintLayout fails with a ClassCastException rather than the missing-id message.
      return new AddressesBinding((ConstraintLayout) rootView, addressesList, emptyDataView,
          loadingShimmer, openFavoritesFab, binding_requestErrorRepeatableLayout);
    }
    // Turns the last id assigned before the break into its full resource name, in
    // package:type/entry form and ending in id/addresses_list for the first lookup, so the
    // exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
