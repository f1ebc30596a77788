/*
 * A view binding for the management layout. It inflates the layout with a LinearLayout root,
 * optionally adds it to a parent, and binds a TextInputEditText and a RecyclerView found by ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import app.featuretoggle.ui.LayoutIds;
import app.featuretoggle.ui.ViewIds;

public final class ManagementBinding implements ViewBinding {
    public final TextInputEditText inputField;
    public final RecyclerView recyclerView;
    private final LinearLayout rootView;

    private ManagementBinding(LinearLayout rootView, TextInputEditText inputField, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.inputField = inputField;
        this.recyclerView = recyclerView;
    }

    /**
     * Looks up textInput first and recyclerView only if the first was found. The id variable holds
     * whichever ID was last tried, so the error names the missing one. The cast of the view to
     * LinearLayout throws ClassCastException for any other root type.
     */
    public static ManagementBinding bind(View view) {
        int id = ViewIds.textInput;
        TextInputEditText inputField = ViewBindings.findChildViewById(view, id);
        if (inputField != null) {
            id = ViewIds.recyclerView;
            RecyclerView recycler = ViewBindings.findChildViewById(view, id);
            if (recycler != null) {
                return new ManagementBinding((LinearLayout)view, inputField, recycler);
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ManagementBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached so bind() always sees the root, then attaches only on request. The
        // parent must be non-null when attaching.
        View root = inflater.inflate(LayoutIds.management, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
