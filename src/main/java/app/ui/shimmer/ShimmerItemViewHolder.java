/*
 * View binding for a shimmer list item. It looks up a photo, three ShimmerFrameLayout
 * placeholders, and title and subtitle TextViews under one root view, and holds them as fields.
 * bind() does the lookup, while inflate() adds the layout to a parent and then binds that parent.
 * The fields are final, so a binding always refers to the views found when it was made.
 */
package app.ui.shimmer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

import shimmer.R;

public final class ShimmerItemViewHolder implements ViewBinding {
    public final AppCompatImageView photoView;
    private final View rootView;
    public final ShimmerFrameLayout shimmerImage;
    public final ShimmerFrameLayout shimmerSubtitle;
    public final ShimmerFrameLayout shimmerTitle;
    public final TextView subtitleText;
    public final TextView titleText;

    private ShimmerItemViewHolder(View view, AppCompatImageView appCompatImageView, ShimmerFrameLayout shimmerFrameLayout, ShimmerFrameLayout shimmerFrameLayout2, ShimmerFrameLayout shimmerFrameLayout3, TextView textView, TextView textView2) {
        this.rootView = view;
        this.photoView = appCompatImageView;
        this.shimmerImage = shimmerFrameLayout;
        this.shimmerTitle = shimmerFrameLayout2;
        this.shimmerSubtitle = shimmerFrameLayout3;
        this.titleText = textView;
        this.subtitleText = textView2;
    }

    public static ShimmerItemViewHolder bind(View view) {
        // id always holds the last resource looked up, so when a lookup returns null, the
        // exception after the chain names exactly the missing view; lookups stop at the first
        // miss.
        int id = R.id.photo;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (appCompatImageView != null) {
            id = R.id.shimmer_image;
            ShimmerFrameLayout shimmerImage = (ShimmerFrameLayout) ViewBindings.findChildViewById(view, id);
            if (shimmerImage != null) {
                id = R.id.shimmer_title;
                ShimmerFrameLayout shimmerTitle = (ShimmerFrameLayout) ViewBindings.findChildViewById(view, id);
                if (shimmerTitle != null) {
                    id = R.id.shimmer_subtitle;
                    ShimmerFrameLayout shimmerSubtitle = (ShimmerFrameLayout) ViewBindings.findChildViewById(view, id);
                    if (shimmerSubtitle != null) {
                        id = R.id.title;
                        TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
                        if (titleText != null) {
                            id = R.id.subtitle;
                            TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
                            if (subtitleText != null) {
                                return new ShimmerItemViewHolder(view, appCompatImageView, shimmerImage, shimmerTitle, shimmerSubtitle, titleText, subtitleText);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a view is missing; for example, no shimmer_title child gives a message
        // naming that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ShimmerItemViewHolder inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup != null) {
            // With a non-null root, inflate attaches the layout into viewGroup, so binding the
            // parent itself makes viewGroup the binding's root.
            layoutInflater.inflate(R.layout.shimmer_item, viewGroup);
            return bind(viewGroup);
        }
        // A null parent is refused, since there is nothing to attach to or search.
        throw new NullPointerException("parent");
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
