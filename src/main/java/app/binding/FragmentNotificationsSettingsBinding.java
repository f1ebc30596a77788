/*
 * Binds the notification settings layout: a ConstraintLayout root holding a back button, four
 * SettingSwitchWidget rows, three text views and a NestedScrollView. inflate builds the tree and
 * hands it to bind. bind looks up the nine children in order and constructs the binding only if
 * all are found; otherwise it throws with the name of the first absent id. Every field is final
 * and fixed at construction.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.zennomex.R;
import com.zennomex.ui.widget.SettingSwitchWidget;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentNotificationsSettingsBinding implements ViewBinding {
  /**
   * Handed out by getRoot as the ConstraintLayout root.
   */
  private final ConstraintLayout rootView;

  public final AppCompatImageButton backButton;

  /**
   * The four switch fields share one type, so which one holds which view depends only on argument
   * position in the constructor call.
   */
  public final SettingSwitchWidget emailInvoice;

  public final TextView marketingOffersTitle;

  public final SettingSwitchWidget marketingPromoAgreement;

  public final TextView notificationSettingsHint;

  public final SettingSwitchWidget notifyCalls;

  public final SettingSwitchWidget notifyPush;

  public final NestedScrollView scrollView;

  public final TextView title;

  /**
   * Parameters are positional. The three TextViews and four SettingSwitchWidgets share types, so a
   * reordering in bind's call would compile yet swap fields such as notifyCalls and notifyPush.
   */
  private FragmentNotificationsSettingsBinding(ConstraintLayout paramConstraintLayout, AppCompatImageButton paramAppCompatImageButton, SettingSwitchWidget paramSettingSwitchWidget1, TextView paramTextView1, SettingSwitchWidget paramSettingSwitchWidget2, TextView paramTextView2, SettingSwitchWidget paramSettingSwitchWidget3, SettingSwitchWidget paramSettingSwitchWidget4, NestedScrollView paramNestedScrollView, TextView paramTextView3) {
    this.rootView = paramConstraintLayout;
    this.backButton = paramAppCompatImageButton;
    this.emailInvoice = paramSettingSwitchWidget1;
    this.marketingOffersTitle = paramTextView1;
    this.marketingPromoAgreement = paramSettingSwitchWidget2;
    this.notificationSettingsHint = paramTextView2;
    this.notifyCalls = paramSettingSwitchWidget3;
    this.notifyPush = paramSettingSwitchWidget4;
    this.scrollView = paramNestedScrollView;
    this.title = paramTextView3;
  }
  
  public static FragmentNotificationsSettingsBinding bind(View paramView) {
    // The id is stored in i, and that same i is passed to the lookup, so the id reported on
    // failure is exactly the one just searched.
    int i = R.id.back_button;
    // The lookup returns null when no view under the root has this id. A matching view of another
    // class throws ClassCastException at the cast instead.
    AppCompatImageButton appCompatImageButton = (AppCompatImageButton)ViewBindings.findChildViewById(paramView, i);
    if (appCompatImageButton != null) {
      i = R.id.email_invoice;
      SettingSwitchWidget settingSwitchWidget1 = (SettingSwitchWidget)ViewBindings.findChildViewById(paramView, i);
      if (settingSwitchWidget1 != null) {
        i = R.id.marketing_offers_title;
        TextView textView1 = (TextView)ViewBindings.findChildViewById(paramView, i);
        if (textView1 != null) {
          i = R.id.marketing_promo_agreement;
          SettingSwitchWidget settingSwitchWidget2 = (SettingSwitchWidget)ViewBindings.findChildViewById(paramView, i);
          if (settingSwitchWidget2 != null) {
            i = R.id.notification_settings_hint;
            TextView textView2 = (TextView)ViewBindings.findChildViewById(paramView, i);
            if (textView2 != null) {
              i = R.id.notify_calls;
              SettingSwitchWidget settingSwitchWidget3 = (SettingSwitchWidget)ViewBindings.findChildViewById(paramView, i);
              if (settingSwitchWidget3 != null) {
                i = R.id.notify_push;
                SettingSwitchWidget settingSwitchWidget4 = (SettingSwitchWidget)ViewBindings.findChildViewById(paramView, i);
                if (settingSwitchWidget4 != null) {
                  i = R.id.scroll_view;
                  NestedScrollView nestedScrollView = (NestedScrollView)ViewBindings.findChildViewById(paramView, i);
                  if (nestedScrollView != null) {
                    i = R.id.title;
                    TextView textView3 = (TextView)ViewBindings.findChildViewById(paramView, i);
                    // Last of the nine checks; a null at any earlier check skips this return.
                    if (textView3 != null)
                      return new FragmentNotificationsSettingsBinding((ConstraintLayout)paramView, appCompatImageButton, settingSwitchWidget1, textView1, settingSwitchWidget2, textView2, settingSwitchWidget3, settingSwitchWidget4, nestedScrollView, textView3); 
                  } 
                } 
              } 
            } 
          } 
        } 
      } 
    } 
    // Example: if the layout lacked notify_push, the checks up to notify_calls pass, i becomes
    // R.id.notify_push, that lookup returns null, and this line resolves the id to its resource
    // name for the message.
    String str = paramView.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }
  
  /**
   * Passing the parent with attachToRoot false lets the root's layout attributes resolve against
   * paramViewGroup, while attaching is left to the explicit addView below.
   */
  public static FragmentNotificationsSettingsBinding inflate(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, boolean paramBoolean) {
    View view = paramLayoutInflater.inflate(R.layout.fragment_notifications_settings, paramViewGroup, false);
    if (paramBoolean)
      paramViewGroup.addView(view); 
    return bind(view);
  }
  
  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }
}
