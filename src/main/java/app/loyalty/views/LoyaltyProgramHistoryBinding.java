/*
 * Holds typed references to the views of fragment_loyalty_program_history: the back button, title
 * and subtitle, history list, loader, error block and retry button. inflate creates the layout
 * tree and passes it to bind. bind looks each view up in a fixed order and either builds the
 * binding or throws, naming the first missing id.
 */
package app.loyalty.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennomex.R;

/**
 * Binding of fragment_loyalty_program_history: the loyalty balance history screen
 * (LoyaltyProgramHistoryFragment).
 */
public final class LoyaltyProgramHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final RecyclerView loyaltyProgramHistoryList;

  @NonNull
  public final ProgressBar loyaltyProgramHistoryLoader;

  @NonNull
  public final LinearLayout errorState;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button retryButton;

  private LoyaltyProgramHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull TextView subtitleText,
      @NonNull RecyclerView loyaltyProgramHistoryList,
      @NonNull ProgressBar loyaltyProgramHistoryLoader, @NonNull LinearLayout errorState,
      @NonNull TextView titleText, @NonNull Button retryButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.subtitleText = subtitleText;
    this.loyaltyProgramHistoryList = loyaltyProgramHistoryList;
    this.loyaltyProgramHistoryLoader = loyaltyProgramHistoryLoader;
    this.errorState = errorState;
    this.titleText = titleText;
    this.retryButton = retryButton;
  }

  /**
   * Returns the LinearLayout that bind received, which is the inflated layout root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoyaltyProgramHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; when attachToParent is
    // true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_loyalty_program_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoyaltyProgramHistoryBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every lookup one shared failure path: each failed check breaks out
    // with id still holding the id that just failed.
    missingId: {
      // id is reassigned before each lookup, so on a break the message names that view; for
      // example, a missing list reports loyalty_program_history_list, not the back button.
      id = R.id.loyalty_history_back_button;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      id = R.id.loyalty_history_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }
      id = R.id.loyalty_program_history_list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }
      id = R.id.loyalty_program_history_loader;
      ProgressBar loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }
      id = R.id.loyalty_history_error_state;
      LinearLayout errorState = ViewBindings.findChildViewById(rootView, id);
      if (errorState == null) {
        break missingId;
      }
      id = R.id.loyalty_history_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.loyalty_history_retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }
      // Reached only when all seven lookups succeed; rootView is cast to LinearLayout, so a root
      // of another type throws ClassCastException.
      return new LoyaltyProgramHistoryBinding((LinearLayout) rootView, backButton, subtitleText,
          list, loader, errorState, titleText, retryButton);
    }
    // Reached only through a break, so id is the failed lookup's id; getResourceName gives its
    // full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
