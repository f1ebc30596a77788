/*
 * Binds the phone number input layout: a ConstraintLayout root with a barrier, an app bar, two
 * ButtonComponents, a header, two check boxes, an AuthEditText, several text views, and a
 * NestedScrollView alongside another ConstraintLayout. inflate builds the tree from
 * R.layout.fragment_phone_input and passes it to bind. bind checks fourteen child ids in order and
 * constructs the binding only when every one resolves. The root is stored twice, as rootView and
 * as phoneInputLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.zennomex.R;
import com.zennomex.designsystem.appbar.SimpleAppBarComponent;
import com.zennomex.designsystem.button.ButtonComponent;
import com.zennomex.ui.view.edittext.AuthEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentPhoneInputBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * A Barrier is a ConstraintLayout helper that is found by id like any view; if it is absent from
   * the layout, bind fails.
   */
  public final Barrier topBarrier;

  public final TextView addPhoneCountryFlagEmodji;

  public final SimpleAppBarComponent appBar;

  public final ButtonComponent buttonKnownCode;

  public final ButtonComponent buttonNext;

  public final FrameLayout header;

  public final TextView headerDescription;

  public final TextView headerTitle;

  public final CheckBox personalDataCheck;

  public final AuthEditText phoneEditText;

  public final CheckBox promoCheck;

  public final TextView publicOfferDescription;

  /**
   * Not a separate child: it is the root view, the same object as rootView.
   */
  public final ConstraintLayout phoneInputLayout;

  /**
   * A ConstraintLayout found by id inside the tree, distinct from the root even though it has the
   * same type.
   */
  public final ConstraintLayout scrollContent;

  public final NestedScrollView scrollView;

  /**
   * ConstraintLayout parameters sit at positions one, fourteen and fifteen. bind passes the same
   * object to the first two, and the third receives the scrollContent child.
   */
  private FragmentPhoneInputBinding(ConstraintLayout paramConstraintLayout1, Barrier paramBarrier, TextView paramTextView1, SimpleAppBarComponent paramSimpleAppBarComponent, ButtonComponent paramButtonComponent1, ButtonComponent paramButtonComponent2, FrameLayout paramFrameLayout, TextView paramTextView2, TextView paramTextView3, CheckBox paramCheckBox1, AuthEditText paramAuthEditText, CheckBox paramCheckBox2, TextView paramTextView4, ConstraintLayout paramConstraintLayout2, ConstraintLayout paramConstraintLayout3, NestedScrollView paramNestedScrollView) {
    this.rootView = paramConstraintLayout1;
    this.topBarrier = paramBarrier;
    this.addPhoneCountryFlagEmodji = paramTextView1;
    this.appBar = paramSimpleAppBarComponent;
    this.buttonKnownCode = paramButtonComponent1;
    this.buttonNext = paramButtonComponent2;
    this.header = paramFrameLayout;
    this.headerDescription = paramTextView2;
    this.headerTitle = paramTextView3;
    this.personalDataCheck = paramCheckBox1;
    this.phoneEditText = paramAuthEditText;
    this.promoCheck = paramCheckBox2;
    this.publicOfferDescription = paramTextView4;
    this.phoneInputLayout = paramConstraintLayout2;
    this.scrollContent = paramConstraintLayout3;
    this.scrollView = paramNestedScrollView;
  }
  
  public static FragmentPhoneInputBinding bind(View paramView) {
    String str;
    // Each id is tracked in i so the failure message names the first missing view. Example: a
    // layout without promoCheck passes the first ten checks, sets i to R.id.promoCheck, and ends
    // at the throw with that name.
    int i = R.id._topBarrier;
    Barrier barrier = (Barrier)ViewBindings.findChildViewById(paramView, R.id._topBarrier);
    if (barrier != null) {
      i = R.id.add_phone_country_flag_emodji;
      TextView textView1 = (TextView)ViewBindings.findChildViewById(paramView, R.id.add_phone_country_flag_emodji);
      if (textView1 != null) {
        i = R.id.app_bar;
        SimpleAppBarComponent simpleAppBarComponent = (SimpleAppBarComponent)ViewBindings.findChildViewById(paramView, R.id.app_bar);
        if (simpleAppBarComponent != null) {
          i = R.id.button_known_code;
          ButtonComponent buttonComponent1 = (ButtonComponent)ViewBindings.findChildViewById(paramView, R.id.button_known_code);
          if (buttonComponent1 != null) {
            i = R.id.button_next;
            ButtonComponent buttonComponent2 = (ButtonComponent)ViewBindings.findChildViewById(paramView, R.id.button_next);
            if (buttonComponent2 != null) {
              i = R.id.header;
              FrameLayout frameLayout = (FrameLayout)ViewBindings.findChildViewById(paramView, R.id.header);
              if (frameLayout != null) {
                i = R.id.header_description;
                TextView textView2 = (TextView)ViewBindings.findChildViewById(paramView, R.id.header_description);
                if (textView2 != null) {
                  i = R.id.header_title;
                  TextView textView3 = (TextView)ViewBindings.findChildViewById(paramView, R.id.header_title);
                  if (textView3 != null) {
                    i = R.id.personalDataCheck;
                    CheckBox checkBox1 = (CheckBox)ViewBindings.findChildViewById(paramView, R.id.personalDataCheck);
                    if (checkBox1 != null) {
                      i = R.id.phone_edit_text;
                      AuthEditText authEditText = (AuthEditText)ViewBindings.findChildViewById(paramView, R.id.phone_edit_text);
                      if (authEditText != null) {
                        i = R.id.promoCheck;
                        CheckBox checkBox2 = (CheckBox)ViewBindings.findChildViewById(paramView, R.id.promoCheck);
                        if (checkBox2 != null) {
                          i = R.id.public_offer_description;
                          TextView textView4 = (TextView)ViewBindings.findChildViewById(paramView, R.id.public_offer_description);
                          if (textView4 != null) {
                            // The root is cast only after twelve children have been found, so a
                            // root that is not a ConstraintLayout throws ClassCastException at
                            // this point. The same object is cast again in the constructor call.
                            ConstraintLayout constraintLayout1 = (ConstraintLayout)paramView;
                            i = R.id.scrollContent;
                            ConstraintLayout constraintLayout2 = (ConstraintLayout)ViewBindings.findChildViewById(paramView, R.id.scrollContent);
                            if (constraintLayout2 != null) {
                              i = R.id.scrollView;
                              NestedScrollView nestedScrollView = (NestedScrollView)ViewBindings.findChildViewById(paramView, R.id.scrollView);
                              // Reached only when all fourteen lookups have returned non-null.
                              if (nestedScrollView != null)
                                return new FragmentPhoneInputBinding((ConstraintLayout)paramView, barrier, textView1, simpleAppBarComponent, buttonComponent1, buttonComponent2, frameLayout, textView2, textView3, checkBox1, authEditText, checkBox2, textView4, constraintLayout1, constraintLayout2, nestedScrollView); 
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
    // The message carries only the first missing id; once that is resolved, a later run may report
    // the next absent one.
    str = paramView.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }
  
  /**
   * paramViewGroup may be null only when paramBoolean is false; otherwise addView is called on it.
   */
  public static FragmentPhoneInputBinding inflate(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, boolean paramBoolean) {
    View view = paramLayoutInflater.inflate(R.layout.fragment_phone_input, paramViewGroup, false);
    if (paramBoolean)
      paramViewGroup.addView(view); 
    return bind(view);
  }
  
  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }
}
