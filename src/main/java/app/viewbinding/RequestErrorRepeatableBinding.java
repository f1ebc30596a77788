/*
 * Binds an already inflated view to three AppCompatTextView children. There is no inflate method,
 * so the view must be inflated elsewhere and its root passed to bind. bind looks up firstText,
 * secondText and thirdText by id in that order and throws NullPointerException naming the first
 * missing id.
 */
package app.viewbinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resids.CommonIds;

public final class RequestErrorRepeatableBinding implements ViewBinding {

    @NonNull
    private final LinearLayout labelRoot;

    @NonNull
    public final AppCompatTextView firstText;

    @NonNull
    public final AppCompatTextView secondText;

    /**
     * Refers to the same LinearLayout as labelRoot; bind casts the root view for both.
     */
    @NonNull
    public final LinearLayout textContainer;

    @NonNull
    public final AppCompatTextView thirdText;

    private RequestErrorRepeatableBinding(
            @NonNull LinearLayout labelRoot,
            @NonNull AppCompatTextView firstText,
            @NonNull AppCompatTextView secondText,
            @NonNull LinearLayout textContainer,
            @NonNull AppCompatTextView thirdText
    ) {
        this.labelRoot = labelRoot;
        this.firstText = firstText;
        this.secondText = secondText;
        this.textContainer = textContainer;
        this.thirdText = thirdText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return labelRoot;
    }

    @NonNull
    public static RequestErrorRepeatableBinding bind(@NonNull View rootView) {
        int id = CommonIds.firstText;
        AppCompatTextView firstText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (firstText != null) {
            id = CommonIds.secondText;
            AppCompatTextView secondText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (secondText != null) {
                // The root cast happens between lookups. A root that is not a LinearLayout throws
                // ClassCastException only after the first and second texts are found; if either of
                // them is missing, the NullPointerException below comes first.
                LinearLayout textContainer = (LinearLayout) rootView;
                id = CommonIds.thirdText;
                AppCompatTextView thirdText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                if (thirdText != null) {
                    return new RequestErrorRepeatableBinding((LinearLayout) rootView, firstText, secondText, textContainer, thirdText);
                }
            }
        }

        // id still holds the last id tried, for example CommonIds.thirdText when only the third
        // lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
