/*
 * Shows the consent screen: the user's avatar, the service's name and icon, the requested scopes,
 * and three lines of terms text with clickable links. The constructor inflates the layout, looks
 * up its children and creates a ConsentPresenterImpl with this view as its ConsentView. The
 * presenter then drives the screen through showProgress, showContent, showError, showScopes and
 * showService. Link taps and the retry button are routed back to the same presenter. Window attach
 * and detach are forwarded to the presenter, and the detach also releases the three link helpers.
 */
package com.vk.auth.ui.consent;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.auth.api.models.Scope;
import com.vk.auth.main.AvatarLoaderFactory;
import com.vk.auth.ui.AuthCircleView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import sdk.superapp.api.bridges.SuperappTheme;
import sdk.superapp.api.utils.ContextUtils;
import sdk.superapp.auth.bridges.AuthBridge;
import sdk.superapp.auth.links.TermsLinkHelper;
import sdk.superapp.auth.res.Attrs;
import sdk.superapp.auth.res.Drawables;
import sdk.superapp.auth.res.Ids;
import sdk.superapp.auth.res.Layouts;
import sdk.superapp.auth.res.Strings;
import sdk.superapp.core.ui.image.ImageController;
import sdk.superapp.core.ui.image.ImageControllerFactory;
import sdk.superapp.themes.ThemeUtils;

public final class VkConsentView extends android.widget.FrameLayout implements ConsentView {
    /**
     * Built from the AuthBridge avatar factory with the no-avatar drawable. Its image is handed to
     * avatarView once in the constructor, and setAvatarUrl later loads into it.
     */
    private final AvatarLoaderFactory.Loader avatarLoader;
    /**
     * Two separate controllers are kept because each one's view replaces a different placeholder:
     * app_icon for this one and app_icon_terms for the other.
     */
    private final ImageController<android.view.View> appIconLoader;
    private final ImageController<android.view.View> appIconTermsLoader;
    private final View progressView;
    private final View contentView;
    private android.widget.TextView serviceTermsAgreementView;
    private android.widget.TextView serviceTermsPrivacyView;
    private android.widget.TextView vkcTermsView;
    private final RecyclerView itemsRecyclerView;
    private final ConsentItemsAdapter adapter;
    private final AuthCircleView avatarView;
    private final View retryContainer;
    private android.view.View retryButton;
    /**
     * Created once in the constructor; the retry listener and all three link handlers hold this
     * same instance.
     */
    private ConsentPresenter presenter;
    /**
     * Each helper is attached to its TextView in showService and detached in onDetachedFromWindow.
     */
    private TermsLinkHelper agreementLinks;
    private TermsLinkHelper privacyLinks;
    private TermsLinkHelper vkcLinks;
    
    /**
     * Formats the consent description with the service name, parses it as HTML and colours the
     * service name with the theme's vk_text_primary. Example: if the rendered text contains "Foo"
     * starting at index 10, the span covers 10 to 13.
     */
    private final void bindDescription(android.widget.TextView textView, java.lang.String serviceName) {
        android.text.Spanned message = android.text.Html.fromHtml(textView.getContext().getString(Strings.vk_connect_consent_description, new java.lang.Object[] { serviceName }));
        android.content.Context context = textView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "textView.context");
        int textPrimary = ThemeUtils.getAttrColor(context, Attrs.vk_text_primary);
        android.text.style.ForegroundColorSpan foregroundSpan = new android.text.style.ForegroundColorSpan(textPrimary);
        android.text.SpannableStringBuilder builder = new android.text.SpannableStringBuilder(message);
        // Finds the first occurrence of the service name in the rendered text. If the name is
        // absent the index is -1, and the text is shown without the colour span.
        int startIndex = StringsKt.indexOf$default((java.lang.CharSequence)builder, serviceName, 0, false, 6, null);
        int endIndex = startIndex + serviceName.length();
        if (startIndex >= 0) {
            builder.setSpan(foregroundSpan, startIndex, endIndex, 33);
        }
        textView.setText((java.lang.CharSequence)builder);
    }
    
    /**
     * Padding is applied only when the icon reports needsPadding; otherwise 0 is used. Remote
     * icons load through loadRemote and Local icons through loadLocal. Any other ServiceIcon
     * subtype loads nothing and leaves the controller as it was.
     */
    private final void applyServiceIcon(ImageController<?> iconLoader, ServiceIcon icon, int placeholder, int padding) {
        ImageController.Params opts = new ImageController.Params(icon.needsPadding() ? padding : 0, false, placeholder, null, null, 26, null);
        if ((icon instanceof ServiceIcon.Remote)) {
            iconLoader.loadRemote(((ServiceIcon.Remote)icon).getSource(), opts);
        } else if ((icon instanceof ServiceIcon.Local)) {
            iconLoader.loadLocal(((ServiceIcon.Local)icon).getSource(), opts);
        }
    }
    
    @java.lang.Override()
    public void showError() {
        // showError, showContent and showProgress set the same three views. In each, one view
        // receives 0 and the other two receive 8, so the state is defined by which view differs.
        this.contentView.setVisibility(8);
        this.progressView.setVisibility(8);
        this.retryContainer.setVisibility(0);
    }
    
    @java.lang.Override()
    public void showContent() {
        this.contentView.setVisibility(0);
        this.progressView.setVisibility(8);
        this.retryContainer.setVisibility(8);
    }
    
    @java.lang.Override()
    public void showScopes(@org.jetbrains.annotations.NotNull()
    java.util.List<Scope> scopes) {
        Intrinsics.checkParameterIsNotNull(scopes, "scopes");
        // Replaces the adapter's items with the given scopes; the RecyclerView was linked to this
        // adapter in the constructor.
        this.adapter.setItems(scopes);
    }
    
    @java.lang.Override()
    public void showProgress() {
        this.contentView.setVisibility(8);
        this.progressView.setVisibility(0);
        this.retryContainer.setVisibility(8);
    }
    
    /**
     * Binds everything that depends on the service. Both icon controllers load the same icon, with
     * placeholder 10 and padding 10 for the main icon and placeholder 4 and padding 4 for the
     * terms icon. Each link helper is attached to its TextView before it gets its text. Only the
     * vkc terms string is formatted with the service name; the agreement and privacy texts are
     * fixed resources.
     */
    @java.lang.Override()
    public void showService(@org.jetbrains.annotations.NotNull()
    java.lang.String serviceName, @org.jetbrains.annotations.NotNull()
    ServiceIcon serviceIcon) {
        Intrinsics.checkParameterIsNotNull(serviceName, "serviceName");
        Intrinsics.checkParameterIsNotNull(serviceIcon, "serviceIcon");
        android.view.View findViewById = this.findViewById(Ids.consent_description);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.consent_description)");
        this.bindDescription((android.widget.TextView)findViewById, serviceName);
        this.applyServiceIcon(this.appIconLoader, serviceIcon, Drawables.vk_default_placeholder_10, 10);
        java.lang.String vkcTerms = this.getContext().getString(Strings.vk_connect_vkc_terms, new java.lang.Object[] { serviceName });
        Intrinsics.checkExpressionValueIsNotNull(vkcTerms, "context.getString(R.stri\u2026t_vkc_terms, serviceName)");
        this.applyServiceIcon(this.appIconTermsLoader, serviceIcon, Drawables.vk_default_placeholder_4, 4);
        this.agreementLinks.attach(this.serviceTermsAgreementView);
        this.privacyLinks.attach(this.serviceTermsPrivacyView);
        TermsLinkHelper agreementLinks = this.agreementLinks;
        java.lang.String string = this.getContext().getString(Strings.vk_connect_service_terms_agreement);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri\u2026_service_terms_agreement)");
        agreementLinks.setText(string);
        TermsLinkHelper privacyLinks = this.privacyLinks;
        java.lang.String string2 = this.getContext().getString(Strings.vk_connect_service_terms_privacy);
        Intrinsics.checkExpressionValueIsNotNull(string2, "context.getString(R.stri\u2026ct_service_terms_privacy)");
        privacyLinks.setText(string2);
        this.vkcLinks.attach(this.vkcTermsView);
        this.vkcLinks.setText(vkcTerms);
    }
    
    @java.lang.Override()
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The presenter is notified only after the superclass has finished its own attach
        // handling.
        this.presenter.onAttached();
    }
    
    @java.lang.Override()
    protected void onDetachedFromWindow() {
        // Detach runs in reverse: the presenter is told first, then the link helpers are released,
        // and the superclass is called last.
        this.presenter.onDetached();
        this.agreementLinks.detach();
        this.privacyLinks.detach();
        this.vkcLinks.detach();
        super.onDetachedFromWindow();
    }
    
    public final void setAvatarUrl(@org.jetbrains.annotations.Nullable()
    java.lang.String url) {
        // A null URL is passed through as a null Uri rather than being parsed.
        this.avatarLoader.load(url != null ? android.net.Uri.parse(url) : null);
    }
    
    public final void setConsentData(@org.jetbrains.annotations.NotNull()
    ConsentData consentData) {
        Intrinsics.checkParameterIsNotNull(consentData, "consentData");
        // Forwards the data to the presenter; this view does not keep it.
        this.presenter.setConsentData(consentData);
    }
    
    /**
     * Static accessor that the anonymous retry listener uses to reach the private presenter field.
     */
    @org.jetbrains.annotations.NotNull()
    public static final ConsentPresenter getPresenter(@org.jetbrains.annotations.NotNull()
    com.vk.auth.ui.consent.VkConsentView view) {
        return view.presenter;
    }
    
    public VkConsentView(@org.jetbrains.annotations.NotNull()
    android.content.Context ctx, @org.jetbrains.annotations.Nullable()
    android.util.AttributeSet attr, int defStyleAttr) {
        // The context is wrapped before the superclass stores it, so every later getContext call
        // in this class returns the wrapped context.
        super(ContextUtils.wrap(ctx), (android.util.AttributeSet)attr, defStyleAttr);
        // Inflates with attachToRoot set to true, so the layout's children become children of this
        // FrameLayout and the findViewById calls below can find them.
        android.view.LayoutInflater.from(this.getContext()).inflate(Layouts.vk_consent_view_layout, (android.view.ViewGroup)this, true);
        android.view.View view = this.findViewById(Ids.progress);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.progress)");
        this.progressView = view;
        android.view.View view2 = this.findViewById(Ids.content);
        Intrinsics.checkExpressionValueIsNotNull(view2, "findViewById(R.id.content)");
        this.contentView = view2;
        android.view.View view3 = this.findViewById(Ids.service_terms_agreement);
        Intrinsics.checkExpressionValueIsNotNull(view3, "findViewById(R.id.service_terms_agreement)");
        this.serviceTermsAgreementView = (android.widget.TextView)view3;
        android.view.View view4 = this.findViewById(Ids.service_terms_privacy);
        Intrinsics.checkExpressionValueIsNotNull(view4, "findViewById(R.id.service_terms_privacy)");
        this.serviceTermsPrivacyView = (android.widget.TextView)view4;
        android.view.View view5 = this.findViewById(Ids.vkc_terms);
        Intrinsics.checkExpressionValueIsNotNull(view5, "findViewById(R.id.vkc_terms)");
        this.vkcTermsView = (android.widget.TextView)view5;
        android.view.View view6 = this.findViewById(Ids.consent_items);
        Intrinsics.checkExpressionValueIsNotNull(view6, "findViewById(R.id.consent_items)");
        this.itemsRecyclerView = (RecyclerView)view6;
        this.adapter = new ConsentItemsAdapter();
        android.content.Context context = this.getContext();
        this.itemsRecyclerView.setLayoutManager((RecyclerView.LayoutManager)new androidx.recyclerview.widget.LinearLayoutManager(context, 1, false));
        this.itemsRecyclerView.setAdapter((RecyclerView.Adapter)this.adapter);
        android.view.View view7 = this.findViewById(Ids.avatar_container);
        Intrinsics.checkExpressionValueIsNotNull(view7, "findViewById(R.id.avatar_container)");
        this.avatarView = (AuthCircleView)view7;
        android.view.View view8 = this.findViewById(Ids.retry_container);
        Intrinsics.checkExpressionValueIsNotNull(view8, "findViewById(R.id.retry_container)");
        this.retryContainer = view8;
        android.view.View view9 = this.findViewById(Ids.retry_button);
        Intrinsics.checkExpressionValueIsNotNull(view9, "findViewById(R.id.retry_button)");
        this.retryButton = view9;
        android.content.Context context2 = this.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context2, "context");
        // Created only after every child view is looked up, because it receives this view as its
        // ConsentView.
        this.presenter = new ConsentPresenterImpl(context2, this);
        android.content.Context context3 = this.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context3, "context");
        int vkAccentColor = ThemeUtils.getAttrColor(context3, Attrs.vk_accent);
        // The agreement and privacy helpers colour their links with the theme's vk_accent colour.
        // Each helper gets its own handler object, but all three handlers call onLinkClicked on
        // the same presenter.
        kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit> it = new com.vk.auth.ui.consent.AgreementLinkHandler(this.presenter);
        this.agreementLinks = new TermsLinkHelper(false, vkAccentColor, it);
        it = new com.vk.auth.ui.consent.PrivacyLinkHandler(this.presenter);
        this.privacyLinks = new TermsLinkHelper(false, vkAccentColor, it);
        it = new com.vk.auth.ui.consent.VkcTermsLinkHandler(this.presenter);
        // The vkc helper uses the helper's default-argument constructor for its first two values
        // instead of the accent colour.
        this.vkcLinks = new TermsLinkHelper(false, 0, it, 3, null);
        this.retryButton.setOnClickListener(new android.view.View.OnClickListener() {
            @java.lang.Override()
            public final void onClick(android.view.View clicked) {
                // Goes through the static getPresenter accessor to reach the private presenter
                // field from the anonymous listener.
                VkConsentView.getPresenter(VkConsentView.this).onRetryClicked();
            }
        });
        AvatarLoaderFactory avatarLoaderFactory = AuthBridge.INSTANCE.getAvatarLoaderFactory();
        android.content.Context context4 = this.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context4, "context");
        this.avatarLoader = avatarLoaderFactory.create(context4, Drawables.vk_no_avatar_circle_border_icon);
        // Shows the loader's current image in the avatar circle, with the remaining arguments left
        // at their defaults.
        AuthCircleView.setImageWithDefaults(this.avatarView, this.avatarLoader.getImage(), 0.0F, 0, 6, null);
        com.vk.core.ui.themes.VKPlaceholderView appIconTerms = (com.vk.core.ui.themes.VKPlaceholderView)this.findViewById(Ids.app_icon);
        com.vk.core.ui.themes.VKPlaceholderView appIconTerms2 = (com.vk.core.ui.themes.VKPlaceholderView)this.findViewById(Ids.app_icon_terms);
        ImageControllerFactory<android.view.View> controllerFactory = SuperappTheme.getImageProvider().getImageControllerFactory();
        android.content.Context context5 = this.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context5, "context");
        this.appIconLoader = controllerFactory.create(context5);
        controllerFactory = SuperappTheme.getImageProvider().getImageControllerFactory();
        android.content.Context context6 = this.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context6, "context");
        this.appIconTermsLoader = controllerFactory.create(context6);
        // Each placeholder view is replaced by its controller's view, so later loads in
        // applyServiceIcon show up in the layout at those positions.
        appIconTerms.replaceWith(this.appIconLoader.getView());
        appIconTerms2.replaceWith(this.appIconTermsLoader.getView());
    }
    
    // Applies default values for the arguments flagged in mask
    public VkConsentView(android.content.Context ctx, android.util.AttributeSet attr, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Only ctx is never defaulted. Example: the two-argument constructor passes mask 4, so bit
        // 4 is set and defStyleAttr becomes 0. Bit 2 is clear, so attr is kept as given.
        this(ctx, (mask & 2) != 0 ? null : attr, (mask & 4) != 0 ? 0 : defStyleAttr);
    }
    
    public VkConsentView(@org.jetbrains.annotations.Nullable()
    android.content.Context context, @org.jetbrains.annotations.Nullable()
    android.util.AttributeSet attr) {
        // Passes mask 4, so only defStyleAttr is replaced by its default.
        this(context, attr, 0, 4, (DefaultConstructorMarker)null);
    }
}
