/*
 * Binds the state layout's LinearLayout root and its one required Button, throwing
 * NullPointerException that names state_button when it is absent.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zennomex.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds search_list_state, the idle state of the address search list with its favourites button.
 */
public final class SearchListStateBinding implements ViewBinding {

    private final LinearLayout root;

    public final Button stateButton;

    private SearchListStateBinding(LinearLayout root, Button stateButton) {
        this.root = root;
        this.stateButton = stateButton;
    }

    public static SearchListStateBinding bind(View view) {
        int id = R.id.state_button;
        Button stateButton = ViewBindings.findChildViewById(view, id);
        if (stateButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        // The root cast runs only after the button is found, so another root type throws
        // ClassCastException rather than the missing-view error.
        return new SearchListStateBinding((LinearLayout) view, stateButton);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
