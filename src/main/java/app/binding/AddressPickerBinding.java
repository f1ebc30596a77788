/*
 * Binds an address picker screen whose constraint layout root holds an app bar and an included
 * search list. bind finds both by ID, wraps the included layout's root in its own
 * SearchListBinding, and throws a NullPointerException naming the first missing ID. inflate
 * creates the layout detached, optionally attaches it to the parent, then binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zennomex.R;
import com.zennomex.designsystem.appbar.SimpleAppBarComponent;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AddressPickerBinding implements ViewBinding {

    private final ConstraintLayout root;

    public final SimpleAppBarComponent appBar;

    /**
     * Binding for the included search list, built from that included view rather than from a
     * single widget.
     */
    public final SearchListBinding searchList;

    private AddressPickerBinding(ConstraintLayout root, SimpleAppBarComponent appBar,
            SearchListBinding searchList) {
        this.root = root;
        this.appBar = appBar;
        this.searchList = searchList;
    }

    public static AddressPickerBinding bind(View view) {
        int id;
        missingId:  {
            id = R.id.app_bar;
            SimpleAppBarComponent appBar = (SimpleAppBarComponent) ViewBindings.findChildViewById(view, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.search_list_layout;
            View searchList = ViewBindings.findChildViewById(view, id);
            if (searchList == null) {
                break missingId;
            }
            // Lookups inside the included layout are delegated to SearchListBinding.bind, so its
            // children are resolved relative to that view, not to this root.
            SearchListBinding binding = SearchListBinding.bind(searchList);

            return new AddressPickerBinding((ConstraintLayout) view, appBar, binding);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static AddressPickerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_address_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
