/*
 * View binding for the collapsing_toolbar_screen layout. inflate builds the view tree, and bind
 * looks up ten required child views by ID and exposes them as public final fields. The root view
 * must be a CoordinatorLayout, because bind casts it with no check. Lookups run in a fixed order
 * and stop at the first view that is missing. That view's resource name goes into a
 * NullPointerException, so a layout missing several views reports only the earliest one.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.zennomex.designsystem.button.ButtonComponent;
import com.zennomex.designsystem.textinput.TextInputComponent;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import androidx.viewbinding.ViewBindings;
import resources.Ids;
import resources.Layouts;

public final class CollapsingToolbarBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Private and returned through getRoot, so callers receive the root typed as a
   * CoordinatorLayout.
   */
  private final CoordinatorLayout rootView;

  public final AppBarLayout appBarLayout;

  public final TextInputComponent firstInput;

  public final TextInputComponent secondInput;

  public final TextInputComponent thirdInput;

  public final TextInputComponent fourthInput;

  public final TextView titleView;

  public final ButtonComponent actionButton;

  public final NestedScrollView scrollView;

  public final Toolbar toolbar;

  public final CollapsingToolbarLayout collapsingToolbar;

  private CollapsingToolbarBinding(CoordinatorLayout rootView,
      AppBarLayout appBarLayout, TextInputComponent firstInput,
      TextInputComponent secondInput, TextInputComponent thirdInput,
      TextInputComponent fourthInput, TextView titleView,
      ButtonComponent actionButton, NestedScrollView scrollView,
      Toolbar toolbar, CollapsingToolbarLayout collapsingToolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.thirdInput = thirdInput;
    this.fourthInput = fourthInput;
    this.titleView = titleView;
    this.actionButton = actionButton;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.collapsingToolbar = collapsingToolbar;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static CollapsingToolbarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so parent only supplies layout params and the inflated
    // view itself is what gets bound. With attachToParent true, parent must be non-null or addView
    // throws a NullPointerException.
    View root = inflater.inflate(Layouts.collapsing_toolbar_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CollapsingToolbarBinding bind(View rootView) {
    // Declared outside the labeled block so that, after any break, it still holds the ID whose
    // lookup failed.
    int id;
    // Each break jumps past the return to the error path below. Reaching the return means all ten
    // views were found.
    missingId: {
      id = Ids.app_bar_layout;
      // The cast throws ClassCastException if the layout gives this ID to a view of another type.
      // This is a separate failure from the missing-view path.
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = Ids.first_input;
      TextInputComponent firstInput = (TextInputComponent) ViewBindings.findChildViewById(rootView, id);
      if (firstInput == null) {
        break missingId;
      }

      id = Ids.second_input;
      TextInputComponent secondInput = (TextInputComponent) ViewBindings.findChildViewById(rootView, id);
      if (secondInput == null) {
        break missingId;
      }

      id = Ids.third_input;
      TextInputComponent thirdInput = (TextInputComponent) ViewBindings.findChildViewById(rootView, id);
      if (thirdInput == null) {
        break missingId;
      }

      id = Ids.fourth_input;
      TextInputComponent fourthInput = (TextInputComponent) ViewBindings.findChildViewById(rootView, id);
      if (fourthInput == null) {
        break missingId;
      }

      id = Ids.form_title;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = Ids.submit_button;
      ButtonComponent actionButton = (ButtonComponent) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = Ids.scroll_view;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = Ids.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Last lookup. If this view alone is absent, the exception names collapsing_toolbar after
      // the other nine views were found.
      id = Ids.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the top view of the inflated layout is not a
      // CoordinatorLayout.
      return new CollapsingToolbarBinding((CoordinatorLayout) rootView, appBarLayout, firstInput,
          secondInput, thirdInput, fourthInput, titleView, actionButton, scrollView, toolbar,
          collapsingToolbar);
    }
    // getResourceName turns the failing integer ID into its full package:type/entry name for the
    // message. It throws Resources.NotFoundException if the ID is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
