/*
 * Binds the views of an offer card layout into typed final fields: a card view root holding a
 * barrier, a select button, car and driver name texts, a driver picture, a rating, an ETA and a
 * price. inflate creates the layout detached, adds it to the parent when asked, then hands the
 * root to bind. bind looks up each child by ID and builds the binding only when all eight are
 * found. Otherwise it stops at the first missing child and throws a NullPointerException naming
 * that ID's resource, so callers get either a complete binding or an exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;

import com.zennomex.R;
import com.zennomex.designsystem.button.ButtonComponent;
import com.zennomex.designsystem.view.SquircleImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AcceleratorOfferBinding implements ViewBinding {

    /**
     * Kept private and exposed through getRoot; it is the same view that was passed to bind, cast
     * to a card view.
     */
    private final CardView root;

    public final Barrier barrier1;

    public final ButtonComponent btnSelect;

    public final TextView carName;

    public final TextView driverName;

    public final SquircleImageView driverPic;

    public final AppCompatTextView driverRate;

    public final TextView eta;

    public final TextView price;

    private AcceleratorOfferBinding(CardView root, Barrier barrier1, ButtonComponent btnSelect,
        TextView carName, TextView driverName, SquircleImageView driverPic,
        AppCompatTextView driverRate, TextView eta, TextView price) {
        this.root = root;
        this.barrier1 = barrier1;
        this.btnSelect = btnSelect;
        this.carName = carName;
        this.driverName = driverName;
        this.driverPic = driverPic;
        this.driverRate = driverRate;
        this.eta = eta;
        this.price = price;
    }

    public static AcceleratorOfferBinding bind(View view) {
        // Holds the ID of the lookup in progress; after a break it still names the child that was
        // not found, which the message after the block reports.
        int id;
        // Each failed lookup breaks out of this block, skipping the remaining lookups and the
        // constructor. Lookups run in declaration order, starting with the barrier, so when
        // several children are missing only the first of them is reported.
        missingId:  {
            id = R.id._barrier1;
            Barrier barrier1 = (Barrier) ViewBindings.findChildViewById(view, id);
            if (barrier1 == null) {
                break missingId;
            }

            id = R.id.btnSelect;
            ButtonComponent btnSelect = (ButtonComponent) ViewBindings.findChildViewById(view, id);
            if (btnSelect == null) {
                break missingId;
            }

            id = R.id.carName;
            TextView carName = (TextView) ViewBindings.findChildViewById(view, id);
            if (carName == null) {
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

            id = R.id.driverRate;
            AppCompatTextView driverRate = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (driverRate == null) {
                break missingId;
            }

            id = R.id.eta;
            TextView eta = (TextView) ViewBindings.findChildViewById(view, id);
            if (eta == null) {
                break missingId;
            }

            id = R.id.price;
            TextView price = (TextView) ViewBindings.findChildViewById(view, id);
            if (price == null) {
                break missingId;
            }

            // The root itself is cast, not looked up; a root that is not a card view fails here
            // with ClassCastException.
            return new AcceleratorOfferBinding((CardView) view, barrier1, btnSelect, carName,
                    driverName, driverPic, driverRate, eta, price);
        }
        // Reached only by a break; getResourceName turns the numeric ID into its resource name for
        // the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static AcceleratorOfferBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToParent false so that attachment is done only by the explicit
        // addView below; with attachToParent true, a null parent fails there with
        // NullPointerException.
        View root = inflater.inflate(R.layout.item_accelerator_offer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public CardView getRoot() {
        return root;
    }
}
