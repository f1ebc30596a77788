/*
 * Binds the profile layout: a LinearLayout root with fourteen required children, which are
 * ListItemComponent rows, text views, a back button, a rounded avatar image and a separator view.
 * inflate builds R.layout.fragment_profile and passes the root to bind. bind checks each id in
 * order, stops at the first absent one and throws with its name; otherwise it passes all views to
 * the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.zennomex.R;
import com.zennomex.designsystem.list.ListItemComponent;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Handed out by getRoot with the LinearLayout type.
   */
  private final LinearLayout rootView;

  public final ListItemComponent appLanguageButton;

  public final AppCompatImageButton backButton;

  public final ListItemComponent blackListButton;

  public final ListItemComponent changePasswordButton;

  public final TextView deleteAccountButton;

  public final TextView logoutButton;

  public final ListItemComponent notificationsSettingsButton;

  public final RoundedImageView profileAvatar;

  public final TextView profilePhone;

  /**
   * Typed as a plain View, so bind applies no cast and accepts a view of any class with this id.
   */
  public final View separator;

  public final TextView title;

  /**
   * Six fields share ListItemComponent and five share TextView, so the constructor's argument
   * order alone decides which view lands in which field.
   */
  public final ListItemComponent userEmail;

  public final TextView userEmailNotification;

  public final ListItemComponent userName;

  /**
   * Parameters follow the same order as bind's lookups, which is alphabetical by id. Adding a view
   * means inserting it at the matching position in the field list, the lookups and this call.
   */
  private FragmentProfileBinding(LinearLayout paramLinearLayout, ListItemComponent paramListItemComponent1, AppCompatImageButton paramAppCompatImageButton, ListItemComponent paramListItemComponent2, ListItemComponent paramListItemComponent3, TextView paramTextView1, TextView paramTextView2, ListItemComponent paramListItemComponent4, RoundedImageView paramRoundedImageView, TextView paramTextView3, View paramView, TextView paramTextView4, ListItemComponent paramListItemComponent5, TextView paramTextView5, ListItemComponent paramListItemComponent6) {
    this.rootView = paramLinearLayout;
    this.appLanguageButton = paramListItemComponent1;
    this.backButton = paramAppCompatImageButton;
    this.blackListButton = paramListItemComponent2;
    this.changePasswordButton = paramListItemComponent3;
    this.deleteAccountButton = paramTextView1;
    this.logoutButton = paramTextView2;
    this.notificationsSettingsButton = paramListItemComponent4;
    this.profileAvatar = paramRoundedImageView;
    this.profilePhone = paramTextView3;
    this.separator = paramView;
    this.title = paramTextView4;
    this.userEmail = paramListItemComponent5;
    this.userEmailNotification = paramTextView5;
    this.userName = paramListItemComponent6;
  }
  
  public static FragmentProfileBinding bind(View paramView) {
    // i is reused for every lookup and passed to findChildViewById, so the id in the error is
    // always the one just searched.
    int i = R.id.app_language_button;
    ListItemComponent listItemComponent1 = (ListItemComponent)ViewBindings.findChildViewById(paramView, i);
    if (listItemComponent1 != null) {
      i = R.id.back_button;
      AppCompatImageButton appCompatImageButton = (AppCompatImageButton)ViewBindings.findChildViewById(paramView, i);
      if (appCompatImageButton != null) {
        i = R.id.black_list_button;
        ListItemComponent listItemComponent2 = (ListItemComponent)ViewBindings.findChildViewById(paramView, i);
        if (listItemComponent2 != null) {
          i = R.id.change_password_button;
          ListItemComponent listItemComponent3 = (ListItemComponent)ViewBindings.findChildViewById(paramView, i);
          if (listItemComponent3 != null) {
            i = R.id.delete_account_button;
            TextView textView1 = (TextView)ViewBindings.findChildViewById(paramView, i);
            if (textView1 != null) {
              i = R.id.logout_button;
              TextView textView2 = (TextView)ViewBindings.findChildViewById(paramView, i);
              if (textView2 != null) {
                i = R.id.notifications_settings_button;
                ListItemComponent listItemComponent4 = (ListItemComponent)ViewBindings.findChildViewById(paramView, i);
                if (listItemComponent4 != null) {
                  i = R.id.profile_avatar;
                  // If the view under profile_avatar is a plain ImageView rather than a
                  // RoundedImageView, this cast throws ClassCastException instead of returning
                  // null.
                  RoundedImageView roundedImageView = (RoundedImageView)ViewBindings.findChildViewById(paramView, i);
                  if (roundedImageView != null) {
                    i = R.id.profile_phone;
                    TextView textView3 = (TextView)ViewBindings.findChildViewById(paramView, i);
                    if (textView3 != null) {
                      i = R.id.separator;
                      // No cast here, because the field is a plain View.
                      View view = ViewBindings.findChildViewById(paramView, i);
                      if (view != null) {
                        i = R.id.title;
                        TextView textView4 = (TextView)ViewBindings.findChildViewById(paramView, i);
                        if (textView4 != null) {
                          i = R.id.user_email;
                          ListItemComponent listItemComponent5 = (ListItemComponent)ViewBindings.findChildViewById(paramView, i);
                          if (listItemComponent5 != null) {
                            i = R.id.user_email_notification;
                            TextView textView5 = (TextView)ViewBindings.findChildViewById(paramView, i);
                            if (textView5 != null) {
                              i = R.id.user_name;
                              ListItemComponent listItemComponent6 = (ListItemComponent)ViewBindings.findChildViewById(paramView, i);
                              if (listItemComponent6 != null)
                                return new FragmentProfileBinding((LinearLayout)paramView, listItemComponent1, appCompatImageButton, listItemComponent2, listItemComponent3, textView1, textView2, listItemComponent4, roundedImageView, textView3, view, textView4, listItemComponent5, textView5, listItemComponent6); 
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
    // Example: a layout missing only user_name passes thirteen checks, leaves i at R.id.user_name,
    // and this line resolves that id to the resource name used in the message.
    String str = paramView.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }
  
  /**
   * With paramBoolean false the caller gets an unattached root and must add getRoot() to a parent
   * itself. With true, the view is attached before bind runs.
   */
  public static FragmentProfileBinding inflate(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, boolean paramBoolean) {
    View view = paramLayoutInflater.inflate(R.layout.fragment_profile, paramViewGroup, false);
    if (paramBoolean)
      paramViewGroup.addView(view); 
    return bind(view);
  }
  
  @Override
  public LinearLayout getRoot() {
    return this.rootView;
  }
}
