/*
 * One binding class serves two layouts. The three-argument inflate and bind fill the company card
 * form fields through the first constructor and leave the five dialog fields null. The
 * one-argument inflate fills the dialog fields through the second constructor and leaves the seven
 * form fields null. Both paths look up their ids in array order and throw on the first missing
 * one. A caller must read only the fields of the layout it inflated.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zennomex.R;
import com.zennomex.designsystem.button.ButtonComponent;
import com.zennomex.designsystem.textinput.TextInputComponent;

/**
 * View binding for fragment_add_company_card, the company card form of addcard.AddCardFragment
 * (four text fields under a collapsing toolbar and a save button), and for dialog_add_card, the
 * add-card offer of payments.addcard.AddCardDialogFragment (both screens name this class). Each
 * inflate fills the fields of its own layout; the other layout's fields stay null.
 */
public final class AddCardBinding implements ViewBinding {
  /**
   * This is the root of whichever layout was inflated. Both layouts need a LinearLayout root, or
   * the casts below throw ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;
  @NonNull
  public final Toolbar toolbar;
  @NonNull
  public final TextInputComponent firstField;
  @NonNull
  public final TextInputComponent secondField;
  @NonNull
  public final TextInputComponent thirdField;
  @NonNull
  public final TextInputComponent fourthField;
  @NonNull
  public final ButtonComponent saveButton;
  /**
   * These dialog fields are set only by the one-argument inflate and are null after bind.
   */
  public final TextView title;
  public final TextView percentText;
  public final TextView description;
  public final ButtonComponent primaryButton;
  public final ButtonComponent secondaryButton;

  /**
   * This is the form constructor; it sets the five dialog fields to null.
   */
  private AddCardBinding(@NonNull LinearLayout rootView, @NonNull CollapsingToolbarLayout toolbarLayout,
      @NonNull Toolbar toolbar, @NonNull TextInputComponent firstField, @NonNull TextInputComponent secondField,
      @NonNull TextInputComponent thirdField, @NonNull TextInputComponent fourthField,
      @NonNull ButtonComponent saveButton) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.toolbar = toolbar;
    this.firstField = firstField;
    this.secondField = secondField;
    this.thirdField = thirdField;
    this.fourthField = fourthField;
    this.saveButton = saveButton;
    this.title = null;
    this.percentText = null;
    this.description = null;
    this.primaryButton = null;
    this.secondaryButton = null;
  }

  /**
   * This is the dialog constructor; it sets the seven form fields to null. Reading toolbar or
   * saveButton after the one-argument inflate therefore gives null.
   */
  private AddCardBinding(@NonNull LinearLayout rootView, TextView title, TextView percentText,
      TextView description, ButtonComponent primaryButton, ButtonComponent secondaryButton) {
    this.rootView = rootView;
    this.toolbarLayout = null;
    this.toolbar = null;
    this.firstField = null;
    this.secondField = null;
    this.thirdField = null;
    this.fourthField = null;
    this.saveButton = null;
    this.title = title;
    this.percentText = percentText;
    this.description = description;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated detached and added afterwards, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_add_company_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind expects fragment_add_company_card, so this path always yields the form fields.
    return bind(root);
  }

  /**
   * Inflates dialog_add_card (the add-card offer dialog), not attached to a parent.
   */
  @NonNull
  public static AddCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means inflate applies none of the root's layout_ attributes from the XML.
    View root = inflater.inflate(R.layout.dialog_add_card, null, false);
    // The array order fixes each view's index: title 0, percent_text 1, description 2,
    // primary_button 3, secondary_button 4. These indices match the casts and constructor
    // arguments below.
    int[] ids = {R.id.title, R.id.percent_text, R.id.description, R.id.primary_button, R.id.secondary_button};
    // This throws before any cast when an id is missing, so no partly filled binding is created.
    View[] views = findRequired(root, ids);
    return new AddCardBinding((LinearLayout) root, (TextView) views[0], (TextView) views[1], (TextView) views[2],
        (ButtonComponent) views[3], (ButtonComponent) views[4]);
  }

  private static View[] findRequired(View rootView, int[] ids) {
    View[] views = new View[ids.length];
    // The loop stops at the first id not found, so the message names only that one. For example,
    // if percent_text is missing, the title already found is dropped with the array.
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(ids[i])));
      }
    }
    return views;
  }

  /**
   * Binds fragment_add_company_card. Throws NullPointerException naming the first id that the view
   * does not hold.
   */
  @NonNull
  public static AddCardBinding bind(@NonNull View rootView) {
    // Indices 0 to 6 line up with the casts below, from toolbar_layout to save_button. Adding or
    // reordering an id means changing both places.
    int[] ids = {R.id.toolbar_layout, R.id.toolbar, R.id.first_field, R.id.second_field, R.id.third_field,
        R.id.fourth_field, R.id.save_button};
    View[] views = new View[ids.length];
    // This loop works as findRequired does: the first id with no view throws, and later ids are
    // not checked.
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(ids[i])));
      }
    }
    // Each cast assumes the view found under that id has the listed type; a mismatch throws
    // ClassCastException.
    return new AddCardBinding((LinearLayout) rootView, (CollapsingToolbarLayout) views[0], (Toolbar) views[1],
        (TextInputComponent) views[2], (TextInputComponent) views[3], (TextInputComponent) views[4],
        (TextInputComponent) views[5], (ButtonComponent) views[6]);
  }
}
