/*
 * Binds a code entry screen: a constraint layout root with an app bar, a retry button, an error
 * text, a code input field, a title, a description and a phone code helper text. bind resolves
 * these seven children by ID in order and stops at the first missing one, throwing a
 * NullPointerException that names it. The eighth field, containerLayout, is not looked up but is
 * the root itself. inflate creates the layout without attaching it, adds it to the parent when
 * asked, then binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zennomex.R;
import com.zennomex.designsystem.appbar.SimpleAppBarComponent;
import com.zennomex.designsystem.button.ButtonComponent;
import com.zennomex.ui.view.edittext.AuthCodeEditText;

import tgf.core.ui.text.TGFPhoneCodeHelperTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AuthCodeBinding implements ViewBinding {

    private final ConstraintLayout root;

    public final SimpleAppBarComponent appBar;

    public final ButtonComponent buttonRetry;

    public final TextView codeErrorText;

    public final AuthCodeEditText codeInput;

    public final TextView codeScreenDescription;

    public final TGFPhoneCodeHelperTextView codeScreenHelper;

    public final TextView codeScreenTitle;

    /**
     * Refers to the same view object as root; this one is a public field, whereas root is
     * reachable only through getRoot.
     */
    public final ConstraintLayout containerLayout;

    private AuthCodeBinding(ConstraintLayout root, SimpleAppBarComponent appBar,
            ButtonComponent buttonRetry, TextView codeErrorText, AuthCodeEditText codeInput,
            TextView codeScreenDescription, TGFPhoneCodeHelperTextView codeScreenHelper,
            TextView codeScreenTitle, ConstraintLayout containerLayout) {
        this.root = root;
        this.appBar = appBar;
        this.buttonRetry = buttonRetry;
        this.codeErrorText = codeErrorText;
        this.codeInput = codeInput;
        this.codeScreenDescription = codeScreenDescription;
        this.codeScreenHelper = codeScreenHelper;
        this.codeScreenTitle = codeScreenTitle;
        this.containerLayout = containerLayout;
    }

    public static AuthCodeBinding bind(View view) {
        // Tracks the ID being looked up; its last value is what the failure message reports.
        int id;
        // Any null lookup breaks out here, so the constructor runs only when every child was
        // found.
        missingId:  {
            id = R.id.app_bar;
            SimpleAppBarComponent appBar = (SimpleAppBarComponent) ViewBindings.findChildViewById(view, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.buttonRetry;
            ButtonComponent buttonRetry = (ButtonComponent) ViewBindings.findChildViewById(view, id);
            if (buttonRetry == null) {
                break missingId;
            }

            id = R.id.code_error_text;
            TextView codeErrorText = (TextView) ViewBindings.findChildViewById(view, id);
            if (codeErrorText == null) {
                break missingId;
            }

            id = R.id.code_input;
            AuthCodeEditText codeInput = (AuthCodeEditText) ViewBindings.findChildViewById(view, id);
            if (codeInput == null) {
                break missingId;
            }

            id = R.id.code_screen_description;
            TextView codeScreenDescription = (TextView) ViewBindings.findChildViewById(view, id);
            if (codeScreenDescription == null) {
                break missingId;
            }

            id = R.id.code_screen_helper;
            TGFPhoneCodeHelperTextView codeScreenHelper = (TGFPhoneCodeHelperTextView) ViewBindings.findChildViewById(view, id);
            if (codeScreenHelper == null) {
                break missingId;
            }

            id = R.id.code_screen_title;
            TextView codeScreenTitle = (TextView) ViewBindings.findChildViewById(view, id);
            if (codeScreenTitle == null) {
                break missingId;
            }

            // Not a lookup: the root view is reused, so this step cannot come back null, and it is
            // cast to a constraint layout just like the root argument below.
            ConstraintLayout containerLayout = (ConstraintLayout) view;

            // Both root and containerLayout receive the same cast view, so getRoot() and
            // containerLayout return the same object.
            return new AuthCodeBinding((ConstraintLayout) view, appBar, buttonRetry, codeErrorText,
                    codeInput, codeScreenDescription, codeScreenHelper, codeScreenTitle,
                    containerLayout);
        }
        // Reached only by a break; the numeric id is converted to its resource name so the
        // exception message is readable.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static AuthCodeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false and adding the view afterwards keeps bind working on the layout's
        // own root; with attachToParent true, parent must not be null or addView throws.
        View root = inflater.inflate(R.layout.fragment_auth_code, parent, false);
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
