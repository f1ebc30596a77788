/*
 * Binds a list row whose constraint layout root shows a driver picture, a driver name and a delete
 * image. bind finds the three children by ID in order, throws a NullPointerException naming the
 * first one missing, and otherwise wraps them together with the root. inflate inflates the row
 * detached, adds it to the parent only on request, and binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zennomex.R;
import com.zennomex.designsystem.view.SquircleImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BlackListItemBinding implements ViewBinding {

    private final ConstraintLayout root;

    public final ImageView btnDelete;

    public final TextView driverName;

    public final SquircleImageView driverPic;

    private BlackListItemBinding(ConstraintLayout root, ImageView btnDelete, TextView driverName,
            SquircleImageView driverPic) {
        this.root = root;
        this.btnDelete = btnDelete;
        this.driverName = driverName;
        this.driverPic = driverPic;
    }

    public static BlackListItemBinding bind(View view) {
        // Holds the ID of the current lookup so the failure path can name the absent view; for
        // example, it holds the name ID when the delete button was found but the name was not.
        int id;
        missingId:  {
            id = R.id.btnDelete;
            ImageView btnDelete = (ImageView) ViewBindings.findChildViewById(view, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.driverName;
            TextView driverName = (TextView) ViewBindings.findChildViewById(view, id);
            if (driverName == null) {
                break missingId;
            }

            id = R.id.driverPic;
            SquircleImageView driverPic = (SquircleImageView) ViewBindings.findChildViewById(view, id);
            if (driverPic == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so it must be a constraint layout or a
            // ClassCastException is thrown.
            return new BlackListItemBinding((ConstraintLayout) view, btnDelete, driverName,
                    driverPic);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static BlackListItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached; attaching is done by addView, and only when attachToParent is true.
        View root = inflater.inflate(R.layout.item_black_list, parent, false);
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
