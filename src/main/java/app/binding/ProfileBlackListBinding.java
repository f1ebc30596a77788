/*
 * Holds typed references to the views of the profile black-list layout, built either by inflating
 * that layout or by binding an existing root. inflate creates the tree without attaching it,
 * optionally adds it to the parent, then hands the root to bind. bind looks up each required child
 * by id in a fixed order and throws on the first one it cannot find. The included error/loading
 * area is wrapped in its own LoadingFailBinding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennomex.R;
import com.zennomex.designsystem.switcher.SwitcherComponent;

public final class ProfileBlackListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView switchIcon;

  @NonNull
  public final TextView switchText;

  @NonNull
  public final AppCompatImageButton backButton;

  /**
   * A wrapper binding for the included error/loading view, not the view itself; callers reach the
   * inner views through its fields.
   */
  @NonNull
  public final LoadingFailBinding errorOrLoadingContent;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final SwitcherComponent switcher;

  @NonNull
  public final TextView title;

  private ProfileBlackListBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView switchIcon, @NonNull TextView switchText,
      @NonNull AppCompatImageButton backButton, @NonNull LoadingFailBinding errorOrLoadingContent,
      @NonNull RecyclerView list, @NonNull TextView subtitle, @NonNull SwitcherComponent switcher,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.divider = divider;
    this.switchIcon = switchIcon;
    this.switchText = switchText;
    this.backButton = backButton;
    this.errorOrLoadingContent = errorOrLoadingContent;
    this.list = list;
    this.subtitle = subtitle;
    this.switcher = switcher;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileBlackListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the parent supply layout params, and the manual
    // addView below then adds the root exactly once.
    View root = inflater.inflate(R.layout.fragment_profile_black_list, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileBlackListBinding bind(@NonNull View rootView) {
    // Set before every lookup so that, after a break out of the labelled block, it holds the id of
    // the view that was not found.
    int id;
    // Lookups stop at the first absent view. For example, if list is missing, the block exits with
    // id equal to R.id.list, and subtitle, switcher and title are never searched.
    missingId: {
      id = R.id._divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id._switchIcon;
      ImageView switchIcon = ViewBindings.findChildViewById(rootView, id);
      if (switchIcon == null) {
        break missingId;
      }

      id = R.id._switchText;
      TextView switchText = ViewBindings.findChildViewById(rootView, id);
      if (switchText == null) {
        break missingId;
      }

      id = R.id.back_button;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.errorOrLoadingContent;
      View errorOrLoadingContent = ViewBindings.findChildViewById(rootView, id);
      if (errorOrLoadingContent == null) {
        break missingId;
      }
      // Built as soon as its root view is found, before the remaining lookups continue.
      LoadingFailBinding binding_errorOrLoadingContent = LoadingFailBinding.bind(errorOrLoadingContent);

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.switcher;
      SwitcherComponent switcher = ViewBindings.findChildViewById(rootView, id);
      if (switcher == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Requires the root passed to bind to be a ConstraintLayout; any other type makes this cast
      // throw ClassCastException.
      return new ProfileBlackListBinding((ConstraintLayout) rootView, divider, switchIcon,
          switchText, backButton, binding_errorOrLoadingContent, list, subtitle, switcher, title);
    }
    // Reached only through a break; getResourceName turns the numeric id into a readable
    // package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
