/*
 * View binding for the loyalty profile screen: a ConstraintLayout root with nine required child
 * views exposed as final fields. inflate creates the layout detached, adds it to the parent only
 * on request, then calls bind. bind looks each child up by resource ID and fails fast, naming the
 * first absent one, so a binding exists only when every view was found.
 */
package app.loyalty.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.designsystem.button.ButtonComponent;
import com.zennomex.designsystem.progressbar.CircleProgressBarComponent;
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.partialpaymentblock.view.PartialPaymentBlockViewImpl;

import app.values.LayoutIds;
import app.values.ResIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every field is set once in the private constructor and is non-null after bind returns.
 */
public final class LoyaltyProfileViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CircleProgressBarComponent progressBar;

  @NonNull
  public final PartialPaymentBlockViewImpl partialPaymentBlock;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ButtonComponent submitButton;

  private LoyaltyProfileViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull NestedScrollView scrollView,
      @NonNull LinearLayout container, @NonNull AppCompatTextView titleText,
      @NonNull RecyclerView recyclerView, @NonNull CircleProgressBarComponent progressBar,
      @NonNull PartialPaymentBlockViewImpl partialPaymentBlock,
      @NonNull TextView subtitleText, @NonNull ButtonComponent submitButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.scrollView = scrollView;
    this.container = container;
    this.titleText = titleText;
    this.recyclerView = recyclerView;
    this.progressBar = progressBar;
    this.partialPaymentBlock = partialPaymentBlock;
    this.subtitleText = subtitleText;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoyaltyProfileViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment is decided below, and attachToParent
    // true with a null parent throws.
    View root = inflater.inflate(LayoutIds.loyaltyProfile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoyaltyProfileViewBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it still names the view that was missing.
    int id;
    // Any null lookup breaks out of this labeled block, which skips the return and reaches the
    // error path below.
    missingId: {
      id = ResIds.backButton;
      // The result is cast to the declared type, so a view with this ID but another class throws
      // ClassCastException instead.
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // Lookups follow constructor order; when several views are missing, only the first in this
      // order is reported.
      id = ResIds.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ResIds.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ResIds.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResIds.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResIds.progressBar;
      CircleProgressBarComponent progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResIds.partialPaymentBlock;
      PartialPaymentBlockViewImpl partialPaymentBlock = ViewBindings.findChildViewById(rootView, id);
      if (partialPaymentBlock == null) {
        break missingId;
      }

      id = ResIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResIds.submitButton;
      ButtonComponent submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a ConstraintLayout fails only after
      // all children were found.
      return new LoyaltyProfileViewBinding((ConstraintLayout) rootView, backButton, scrollView,
          container, titleText, recyclerView, progressBar, partialPaymentBlock, subtitleText,
          submitButton);
    }
    // Turns the numeric ID into its resource name; an ID unknown to the resources makes this call
    // throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
