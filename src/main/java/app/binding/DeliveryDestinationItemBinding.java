/*
 * Wraps a layout whose root is itself a delivery destination data view, with no child lookups.
 * bind only checks the view for null and casts it, while inflate inflates detached, optionally
 * adds the view to the parent, then binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennomex.R;
import com.zennomex.presentation.main.mainfragment.delivery.view.summary.destinationdata.DeliveryDestinationDataView;

import androidx.viewbinding.ViewBinding;

public final class DeliveryDestinationItemBinding implements ViewBinding {

    private final DeliveryDestinationDataView root;

    private DeliveryDestinationItemBinding(DeliveryDestinationDataView root) {
        this.root = root;
    }

    public static DeliveryDestinationItemBinding bind(View rootView) {
        // Explicit null check, since with no child lookups nothing else would dereference the
        // view; the message is just the parameter name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast fails with ClassCastException if the root is another view type.
        return new DeliveryDestinationItemBinding((DeliveryDestinationDataView) rootView);
    }

    public static DeliveryDestinationItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_delivery_destination, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public DeliveryDestinationDataView getRoot() {
        return root;
    }
}
