/*
 * Binds the search list layout: a FrameLayout root holding the address RecyclerView, a nested
 * state container, an empty-data view, a loading shimmer and a favourites button. bind resolves
 * each child by id inside a labelled block, leaving it with the failing id on the first miss, and
 * passes the state container to SearchListStateBinding.bind so that binding's own button is
 * checked too.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.zennomex.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds search_list, the address list of the address search screen (included by
 * fragment_address_picker).
 */
public final class SearchListBinding implements ViewBinding {

    private final FrameLayout root;

    public final RecyclerView addressesList;

    /**
     * A nested binding rather than a view; its root is the state_container child.
     */
    public final SearchListStateBinding stateContainer;

    public final View emptyDataView;

    public final ShimmerFrameLayout loadingShimmer;

    public final ImageButton openFavoritesFab;

    private SearchListBinding(FrameLayout root, RecyclerView addressesList,
            SearchListStateBinding stateContainer, View emptyDataView,
            ShimmerFrameLayout loadingShimmer, ImageButton openFavoritesFab) {
        this.root = root;
        this.addressesList = addressesList;
        this.stateContainer = stateContainer;
        this.emptyDataView = emptyDataView;
        this.loadingShimmer = loadingShimmer;
        this.openFavoritesFab = openFavoritesFab;
    }

    public static SearchListBinding bind(View view) {
        int id;
        // Breaking out of this block keeps id at the lookup that failed, which the code after the
        // block turns into a named exception.
        missingId: {
            id = R.id.addresses_list;
            RecyclerView addressesList = ViewBindings.findChildViewById(view, id);
            if (addressesList == null) {
                break missingId;
            }
            id = R.id.state_container;
            // Kept as a plain View because SearchListStateBinding.bind does the LinearLayout cast
            // on it.
            View stateContainer = ViewBindings.findChildViewById(view, id);
            if (stateContainer == null) {
                break missingId;
            }
            id = R.id.empty_data_view;
            View emptyDataView = ViewBindings.findChildViewById(view, id);
            if (emptyDataView == null) {
                break missingId;
            }
            id = R.id.loading_shimmer;
            ShimmerFrameLayout loadingShimmer = ViewBindings.findChildViewById(view, id);
            if (loadingShimmer == null) {
                break missingId;
            }
            id = R.id.open_favorites_fab;
            ImageButton openFavoritesFab = ViewBindings.findChildViewById(view, id);
            if (openFavoritesFab == null) {
                break missingId;
            }
            // SearchListStateBinding.bind runs while the arguments are evaluated, after all five
            // lookups; a missing state_button makes it throw with that id instead of one from this
            // method.
            return new SearchListBinding((FrameLayout) view, addressesList,
                    SearchListStateBinding.bind(stateContainer), emptyDataView, loadingShimmer,
                    openFavoritesFab);
        }
        // Only the first missing id in lookup order is named.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
