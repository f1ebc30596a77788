/*
 * Binds a FrameLayout layout whose only required child is the orders_list RecyclerView. inflate
 * builds R.layout.fragment_orders and calls bind, which throws if the list is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentOrdersBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final RecyclerView ordersList;

  private FragmentOrdersBinding(FrameLayout paramFrameLayout, RecyclerView paramRecyclerView) {
    this.rootView = paramFrameLayout;
    this.ordersList = paramRecyclerView;
  }
  
  public static FragmentOrdersBinding bind(View paramView) {
    // With a single child there is no id tracker; the id constant is used directly in both the
    // lookup and the error message.
    RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(paramView, R.id.orders_list);
    if (recyclerView == null) {
      String str = paramView.getResources().getResourceName(R.id.orders_list);
      throw new NullPointerException("Missing required view with ID: ".concat(str));
    } 
    // The root cast comes after the lookup, so a missing list is reported before a wrong root type
    // would surface as ClassCastException.
    return new FragmentOrdersBinding((FrameLayout)paramView, recyclerView);
  }
  
  public static FragmentOrdersBinding inflate(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, boolean paramBoolean) {
    View view = paramLayoutInflater.inflate(R.layout.fragment_orders, paramViewGroup, false);
    if (paramBoolean)
      paramViewGroup.addView(view); 
    return bind(view);
  }
  
  @Override
  public FrameLayout getRoot() {
    return this.rootView;
  }
}
