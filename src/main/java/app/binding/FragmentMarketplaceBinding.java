/*
 * Binds a LinearLayout layout that has an address text view and two RecyclerViews, either by
 * inflating R.layout.fragment_marketplace or from an existing tree. bind throws if any of the
 * three children is missing, so no instance holds a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentMarketplaceBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView addressField;

  /**
   * This is the root view itself, not a child: bind stores the same paramView in both rootView and
   * this field.
   */
  public final LinearLayout marketplaceLayout;

  public final RecyclerView itemsList;

  public final RecyclerView smartAddressesList;

  private FragmentMarketplaceBinding(LinearLayout paramLinearLayout1, TextView paramTextView, LinearLayout paramLinearLayout2, RecyclerView paramRecyclerView1, RecyclerView paramRecyclerView2) {
    this.rootView = paramLinearLayout1;
    this.addressField = paramTextView;
    this.marketplaceLayout = paramLinearLayout2;
    this.itemsList = paramRecyclerView1;
    this.smartAddressesList = paramRecyclerView2;
  }
  
  public static FragmentMarketplaceBinding bind(View paramView) {
    String str;
    int i = R.id.addressField;
    TextView textView = (TextView)ViewBindings.findChildViewById(paramView, R.id.addressField);
    if (textView != null) {
      // The root is cast here, before the remaining lookups, so a root that is not a LinearLayout
      // throws ClassCastException even when itemsList is missing.
      LinearLayout linearLayout = (LinearLayout)paramView;
      i = R.id.itemsList;
      RecyclerView recyclerView1 = (RecyclerView)ViewBindings.findChildViewById(paramView, R.id.itemsList);
      if (recyclerView1 != null) {
        i = R.id.smartAddressesList;
        RecyclerView recyclerView2 = (RecyclerView)ViewBindings.findChildViewById(paramView, R.id.smartAddressesList);
        if (recyclerView2 != null)
          return new FragmentMarketplaceBinding((LinearLayout)paramView, textView, linearLayout, recyclerView1, recyclerView2); 
      } 
    } 
    // i still names whichever of addressField, itemsList or smartAddressesList came back null,
    // because each is assigned just before its lookup.
    str = paramView.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }
  
  /**
   * Adds to the parent only when paramBoolean is true, in which case paramViewGroup must be
   * non-null.
   */
  public static FragmentMarketplaceBinding inflate(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, boolean paramBoolean) {
    View view = paramLayoutInflater.inflate(R.layout.fragment_marketplace, paramViewGroup, false);
    if (paramBoolean)
      paramViewGroup.addView(view); 
    return bind(view);
  }
  
  @Override
  public LinearLayout getRoot() {
    return this.rootView;
  }
}
