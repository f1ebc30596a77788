/*
 * View binding for a layout whose root view is itself a ListItemComponent, so getRoot and listItem
 * refer to the same object. inflate creates the view detached and adds it to the parent only when
 * asked; bind checks for null and casts.
 */
package app.loyalty.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennomex.designsystem.list.ListItemComponent;

import app.values.LayoutIds;

import androidx.viewbinding.ViewBinding;

public final class ListItemViewBinding implements ViewBinding {
  @NonNull
  private final ListItemComponent rootItem;

  @NonNull
  public final ListItemComponent listItem;

  private ListItemViewBinding(@NonNull ListItemComponent rootItem,
      @NonNull ListItemComponent listItem) {
    this.rootItem = rootItem;
    this.listItem = listItem;
  }

  @Override
  @NonNull
  public ListItemComponent getRoot() {
    return rootItem;
  }

  @NonNull
  public static ListItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, otherwise addView throws.
    View root = inflater.inflate(LayoutIds.listItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    ListItemComponent listItem = (ListItemComponent) rootView;

    return new ListItemViewBinding((ListItemComponent) rootView, listItem);
  }
}
