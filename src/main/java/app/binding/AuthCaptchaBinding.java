/*
 * Binds a captcha screen laid out under a linear layout root: an app bar, a header title, a
 * description, the captcha image, a text input, a send button and a loader container. bind looks
 * up the seven children in a fixed order and stops at the first one that is absent, throwing a
 * NullPointerException with its resource name. Only when all seven are present does it build the
 * binding around the root. inflate always inflates detached, adds the view to the parent itself
 * when asked, then calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.R;
import com.zennomex.designsystem.appbar.SimpleAppBarComponent;
import com.zennomex.designsystem.button.ButtonComponent;
import com.zennomex.designsystem.textinput.TextInputComponent;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AuthCaptchaBinding implements ViewBinding {

    private final LinearLayout root;

    public final SimpleAppBarComponent appBar;

    public final ButtonComponent buttonSend;

    public final TextView captchaDescription;

    public final ImageView captchaImage;

    public final TextView headerTitle;

    public final FrameLayout loaderContainer;

    public final TextInputComponent textField;

    private AuthCaptchaBinding(LinearLayout root, SimpleAppBarComponent appBar,
            ButtonComponent buttonSend, TextView captchaDescription, ImageView captchaImage,
            TextView headerTitle, FrameLayout loaderContainer, TextInputComponent textField) {
        this.root = root;
        this.appBar = appBar;
        this.buttonSend = buttonSend;
        this.captchaDescription = captchaDescription;
        this.captchaImage = captchaImage;
        this.headerTitle = headerTitle;
        this.loaderContainer = loaderContainer;
        this.textField = textField;
    }

    public static AuthCaptchaBinding bind(View view) {
        // Updated before every lookup so that, after any break, it identifies exactly the view
        // that came back null.
        int id;
        // A labeled block stands in for nested ifs: the first null result breaks out, and the code
        // after the block builds the error message instead of constructing the binding.
        missingId:  {
            id = R.id.app_bar;
            SimpleAppBarComponent appBar = (SimpleAppBarComponent) ViewBindings.findChildViewById(view, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.button_send;
            ButtonComponent buttonSend = (ButtonComponent) ViewBindings.findChildViewById(view, id);
            if (buttonSend == null) {
                break missingId;
            }

            id = R.id.captcha_description;
            TextView captchaDescription = (TextView) ViewBindings.findChildViewById(view, id);
            if (captchaDescription == null) {
                break missingId;
            }

            id = R.id.captcha_image;
            ImageView captchaImage = (ImageView) ViewBindings.findChildViewById(view, id);
            if (captchaImage == null) {
                break missingId;
            }

            id = R.id.header_title;
            TextView headerTitle = (TextView) ViewBindings.findChildViewById(view, id);
            if (headerTitle == null) {
                break missingId;
            }

            id = R.id.loader_container;
            FrameLayout loaderContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (loaderContainer == null) {
                break missingId;
            }

            id = R.id.text_field;
            TextInputComponent textField = (TextInputComponent) ViewBindings.findChildViewById(view, id);
            if (textField == null) {
                break missingId;
            }

            // Reached only after all seven lookups succeeded; the root cast requires the layout's
            // top view to be a linear layout, otherwise a ClassCastException is thrown.
            return new AuthCaptchaBinding((LinearLayout) view, appBar, buttonSend, captchaDescription, captchaImage, headerTitle, loaderContainer, textField);
        }
        // For example, if the image lookup fails, id still holds the captcha image ID, and the
        // message ends with that ID's name in the package:type/entry form that getResourceName
        // returns.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static AuthCaptchaBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the inflater from attaching, so addView below is the only attachment
        // and bind always receives the inflated root itself.
        View root = inflater.inflate(R.layout.fragment_auth_captcha, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
