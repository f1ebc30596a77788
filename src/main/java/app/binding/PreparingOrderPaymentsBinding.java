/*
 * Binds a payments layout, with price texts, two loaders, a payment type selector, two partial
 * payment views with their dividers, a call-out message, a close button and an end spacer, to
 * typed fields. inflate builds R.layout.fragment_bs_preparing_order_payments and passes the root
 * to bind. bind resolves thirteen children by id in order, takes the CoordinatorLayout root itself
 * as container, and calls the private constructor. Both getRoot and container return the same
 * CoordinatorLayout, and any absent child aborts binding with a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennomex.R;
import com.zennomex.designsystem.other.CallOutComponent;
import com.zennomex.designsystem.progressbar.CircleProgressBarComponent;
import com.zennomex.feature.payments.presentation.view.PartialPaymentView;
import com.zennomex.feature.payments.presentation.view.PaymentTypesView;

public final class PreparingOrderPaymentsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Space endPaddingSpace;

  @NonNull
  public final TextView oldPrice;

  @NonNull
  public final CallOutComponent paidPickUpMessage;

  /**
   * The same object as the private rootView, exposed as a public field; it is not looked up by id.
   */
  @NonNull
  public final CoordinatorLayout container;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View partialPaymentByBonusDivider;

  @NonNull
  public final PartialPaymentView partialPaymentByBonusView;

  @NonNull
  public final View partialPaymentBySberSpasiboDivider;

  /**
   * Shares its type with partialPaymentByBonusView; the two are told apart only by their ids in
   * bind.
   */
  @NonNull
  public final PartialPaymentView partialPaymentBySberSpasiboView;

  @NonNull
  public final PaymentTypesView paymentTypeView;

  @NonNull
  public final AppCompatButton paymentsCloseButton;

  @NonNull
  public final CircleProgressBarComponent paymentsLoader;

  @NonNull
  public final CircleProgressBarComponent priceLoader;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView totalPrice;

  /**
   * Fifteen positional parameters, several of the same type: two PartialPaymentView, two
   * CircleProgressBarComponent, three TextView and two plain View. Reordering them at the call in
   * bind would compile silently but bind the wrong views.
   */
  private PreparingOrderPaymentsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Space endPaddingSpace, @NonNull TextView oldPrice,
      @NonNull CallOutComponent paidPickUpMessage, @NonNull CoordinatorLayout container,
      @NonNull View partialPaymentByBonusDivider,
      @NonNull PartialPaymentView partialPaymentByBonusView,
      @NonNull View partialPaymentBySberSpasiboDivider,
      @NonNull PartialPaymentView partialPaymentBySberSpasiboView,
      @NonNull PaymentTypesView paymentTypeView, @NonNull AppCompatButton paymentsCloseButton,
      @NonNull CircleProgressBarComponent paymentsLoader,
      @NonNull CircleProgressBarComponent priceLoader, @NonNull TextView title,
      @NonNull TextView totalPrice) {
    this.rootView = rootView;
    this.endPaddingSpace = endPaddingSpace;
    this.oldPrice = oldPrice;
    this.paidPickUpMessage = paidPickUpMessage;
    this.container = container;
    this.partialPaymentByBonusDivider = partialPaymentByBonusDivider;
    this.partialPaymentByBonusView = partialPaymentByBonusView;
    this.partialPaymentBySberSpasiboDivider = partialPaymentBySberSpasiboDivider;
    this.partialPaymentBySberSpasiboView = partialPaymentBySberSpasiboView;
    this.paymentTypeView = paymentTypeView;
    this.paymentsCloseButton = paymentsCloseButton;
    this.paymentsLoader = paymentsLoader;
    this.priceLoader = priceLoader;
    this.title = title;
    this.totalPrice = totalPrice;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * The parent only supplies layout params during inflation. The root is added with addView only
   * when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static PreparingOrderPaymentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bs_preparing_order_payments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreparingOrderPaymentsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id.
    int id;
    // Each id is stored before its lookup so that a break leaves id naming the view that was
    // absent. The first absent view in this order is the one reported.
    missingId: {
      id = R.id.end_padding_space;
      Space endPaddingSpace = ViewBindings.findChildViewById(rootView, id);
      if (endPaddingSpace == null) {
        break missingId;
      }

      id = R.id.old_price;
      TextView oldPrice = ViewBindings.findChildViewById(rootView, id);
      if (oldPrice == null) {
        break missingId;
      }

      id = R.id.paid_pick_up_message;
      CallOutComponent paidPickUpMessage = ViewBindings.findChildViewById(rootView, id);
      if (paidPickUpMessage == null) {
        break missingId;
      }

      // The cast sits between lookups. A root that is not a CoordinatorLayout throws a
      // ClassCastException here, so any later missing view is never reported.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = R.id.partial_payment_by_bonus_divider;
      View partialPaymentByBonusDivider = ViewBindings.findChildViewById(rootView, id);
      if (partialPaymentByBonusDivider == null) {
        break missingId;
      }

      id = R.id.partial_payment_by_bonus_view;
      PartialPaymentView partialPaymentByBonusView = ViewBindings.findChildViewById(rootView, id);
      if (partialPaymentByBonusView == null) {
        break missingId;
      }

      id = R.id.partial_payment_by_sber_spasibo_divider;
      View partialPaymentBySberSpasiboDivider = ViewBindings.findChildViewById(rootView, id);
      if (partialPaymentBySberSpasiboDivider == null) {
        break missingId;
      }

      // Each partial payment view and its divider are looked up separately, so the layout must
      // contain both for each pair.
      id = R.id.partial_payment_by_sber_spasibo_view;
      PartialPaymentView partialPaymentBySberSpasiboView = ViewBindings.findChildViewById(rootView, id);
      if (partialPaymentBySberSpasiboView == null) {
        break missingId;
      }

      id = R.id.payment_type_view;
      PaymentTypesView paymentTypeView = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeView == null) {
        break missingId;
      }

      id = R.id.payments_close_button;
      AppCompatButton paymentsCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (paymentsCloseButton == null) {
        break missingId;
      }

      id = R.id.payments_loader;
      CircleProgressBarComponent paymentsLoader = ViewBindings.findChildViewById(rootView, id);
      if (paymentsLoader == null) {
        break missingId;
      }

      // priceLoader and paymentsLoader have the same type and are separated only by their ids, so
      // editing one id here cannot be caught by the compiler.
      id = R.id.price_loader;
      CircleProgressBarComponent priceLoader = ViewBindings.findChildViewById(rootView, id);
      if (priceLoader == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.total_price;
      TextView totalPrice = ViewBindings.findChildViewById(rootView, id);
      if (totalPrice == null) {
        break missingId;
      }

      // The argument order mirrors the constructor exactly. Because container and rootView are the
      // same object, they are passed twice in different positions.
      return new PreparingOrderPaymentsBinding((CoordinatorLayout) rootView, endPaddingSpace,
          oldPrice, paidPickUpMessage, container, partialPaymentByBonusDivider,
          partialPaymentByBonusView, partialPaymentBySberSpasiboDivider,
          partialPaymentBySberSpasiboView, paymentTypeView, paymentsCloseButton, paymentsLoader,
          priceLoader, title, totalPrice);
    }
    // Resolves the last id stored before the break to its resource name for the
    // NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
