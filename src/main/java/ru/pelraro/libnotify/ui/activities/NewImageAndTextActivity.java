/*
 * Shows a landing screen made of an image, a title, rich text and up to three action buttons,
 * filled from a push notification or in-app message. onCreate sets the layout and window flags,
 * runs the base class's onCreateInternal and, only if that succeeds, stores the views in fields.
 * bindMessage, overriding the base class method, depends on those fields: it picks the landing for
 * activityId, binds image, text, fonts and buttons, and then calls applyColorScheme with either
 * the light or the dark scheme. A tap on an action button marks the landing closed, posts a bus
 * message naming the notification, activity and button index, and finishes the activity.
 */
package ru.pelraro.libnotify.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import java.util.Map;

import notify.lib.app.Drawables;
import notify.lib.app.Ids;
import notify.lib.app.Layouts;
import notify.lib.app.Strings;
import notify.lib.core.api.messaging.MessageBus;

import ru.pelraro.libnotify.gcm.NotifyGcmMessage;
import ru.pelraro.libnotify.gcm.NotifyGcmMessage.MessageType;
import ru.pelraro.libnotify.gcm.NotifyGcmMessage.Notification;
import ru.pelraro.libnotify.ui.views.NotifyImageView;
import ru.pelraro.notify.core.utils.DebugLog;
import ru.pelraro.notify.core.utils.Log;
import ru.pelraro.notify.core.utils.Utils;
import ru.pelraro.notify.core.utils.bus.BusMessageFactory;

/**
 * Uses notificationId, activityId and landingAlreadyClosed inherited from BaseLandingActivity, so
 * they must be set by onCreateInternal before bindMessage runs.
 */
public class NewImageAndTextActivity extends BaseLandingActivity {

    /**
     * Always three buttons in layout order once onCreate has run; bindMessage makes visible only
     * as many as the landing defines.
     */
    private Button[] buttons;

    private TextView titleTextView;
    private TextView richTextView;

    private NotifyImageView imageView;
    private AppCompatImageButton closeButton;

    private FrameLayout contentFrameLayout;

    /**
     * Each of the five colors is parsed from the scheme, or left null when the scheme itself is
     * null, and then resolved against a light or dark resource. A null resolved color leaves its
     * views unchanged. parseColor can throw IllegalContentException, which reaches the caller.
     */
    private void applyColorScheme(NotifyGcmMessage.Notification.Landing.ColorScheme colorScheme, boolean isDarkMode)
            throws NotifyGcmMessage.IllegalContentException {
        // Each color falls back to the resource named by the matching light or dark resource id
        final Integer accentColor = colorScheme == null ? null
                : NotifyGcmMessage.parseColor(colorScheme.accent);

        final Integer lightAccentColor = isDarkMode ? Utils.resolveColor(this, accentColor, Strings.libnotify_resource_dark_color_id) :
                Utils.resolveColor(this, accentColor, Strings.libnotify_resource_color_id);

        final Integer closeBtn = colorScheme == null ? null
                : NotifyGcmMessage.parseColor(colorScheme.close_btn);

        final Integer lightCloseBtnColor = isDarkMode ? Utils.resolveColor(this, closeBtn, Strings.libnotify_resource_dark_close_color_id) :
                Utils.resolveColor(this, closeBtn, Strings.libnotify_resource_close_color_id);

        final Integer bgColor = colorScheme == null ? null
                : NotifyGcmMessage.parseColor(colorScheme.bg);

        final Integer lightBgColor = isDarkMode ? Utils.resolveColor(this, bgColor, Strings.libnotify_resource_dark_bg_color_id) :
                Utils.resolveColor(this, bgColor, Strings.libnotify_resource_bg_color_id);

        final Integer textColor = colorScheme == null ? null
                : NotifyGcmMessage.parseColor(colorScheme.text);

        final Integer lightTextColor = isDarkMode ? Utils.resolveColor(this, textColor, Strings.libnotify_resource_dark_text_color_id) :
                Utils.resolveColor(this, textColor, Strings.libnotify_resource_text_color_id);

        final Integer buttonColor = colorScheme == null ? null
                : NotifyGcmMessage.parseColor(colorScheme.btn_text);

        final Integer lightButtonColor = isDarkMode ? Utils.resolveColor(this, buttonColor, Strings.libnotify_resource_dark_button_color_id) :
                Utils.resolveColor(this, buttonColor, Strings.libnotify_resource_button_color_id);

        // SRC_ATOP paints the color only where the close icon already has pixels, so the icon
        // keeps its shape.
        if (lightCloseBtnColor != null) {
            Drawable btnCloseDrawable = getResources().getDrawable(Drawables.libnotify_close_button);
            btnCloseDrawable.setColorFilter(lightCloseBtnColor, PorterDuff.Mode.SRC_ATOP);
            closeButton.setImageDrawable(btnCloseDrawable);
        }

        if (lightAccentColor != null) {
            titleTextView.setLinkTextColor(lightAccentColor);
            richTextView.setLinkTextColor(lightAccentColor);
        }

        if (lightBgColor != null) {
            contentFrameLayout.setBackgroundColor(lightBgColor);
        }

        if (lightTextColor != null) {
            titleTextView.setTextColor(lightTextColor);
            richTextView.setTextColor(lightTextColor);

        }

        // Covers all three buttons, hidden ones included, so every button shares the accent
        // background and text color.
        for (int i = 0; i < buttons.length; i++) {
            final Button button = buttons[i];

            if (lightAccentColor != null) {
                // The cast requires each button's background to be a GradientDrawable; any other
                // background type would throw ClassCastException.
                GradientDrawable drawable = (GradientDrawable) button.getBackground();
                drawable.setColor(lightAccentColor);
            }

            if (lightButtonColor != null)
                button.setTextColor(lightButtonColor);
        }
    }

    @Override
    final void bindMessage(NotifyGcmMessage message) throws NotifyGcmMessage.IllegalContentException {
        // Rejecting a null type here keeps the switch below from throwing NullPointerException on
        // a null enum.
        if (message.type == null) {
            throw new NotifyGcmMessage.IllegalContentException("Type cannot be null!");
        }
        Notification.Landing landing = null;
        switch (message.type) {
            case INAPP: {
                final NotifyGcmMessage.InApp inApp = message.inapp;
                if (inApp == null) {
                    Log.e("NotifyGcmMessage", "InApp must be set");
                    throw new NotifyGcmMessage.IllegalContentException("Alias must be set");
                }
                Map<String, Notification.Landing> landings = inApp.landing;
                NotifyGcmMessage.checkNotNull(landings, "InAppLandingMap");
                // In-app landings are looked up by exact key; notification landings go through
                // findLanding instead.
                landing = landings.get(activityId);
                break;
            }
            case NOTIFICATION: {
                final Notification notification = message.notification;
                if (notification == null) {
                    Log.e("NotifyGcmMessage", "Notification must be set");
                    throw new NotifyGcmMessage.IllegalContentException("Alias must be set");
                }
                Map<String, Notification.Landing> landings = notification.landing;
                NotifyGcmMessage.checkNotNull(landings, "LandingMap");
                landing = Notification.findLanding(activityId, landings);
                break;
            }
            default:
                throw new IllegalArgumentException("Not support type " + message.type);
        }

        // A message with no landing for this activity id is not treated as an error; the screen
        // simply closes.
        if (landing == null) {
            Log.w("NewImageAndTextActivity", "No landing for message: %s", message);
            finish();
            return;
        }

        // Masking uiMode keeps only the night-mode bits, so dark mode is on only when they equal
        // UI_MODE_NIGHT_YES.
        final int nightModeFlags =
                getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;

        final boolean isDarkMode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES;

        final Notification.Landing.Activity uiActivity = landing.activity;
        // For ACTIVITY landings a missing activity section throws; for any other type it is only
        // logged and the screen closes.
        if (landing.type == Notification.Landing.LandingType.ACTIVITY) {
            NotifyGcmMessage.checkNotNull(uiActivity, "Activity");
        }
        if (uiActivity == null) {
            Log.w("NewImageAndTextActivity", "No activity section for message: %s", message);
            finish();
            return;
        }

        final Notification.Landing.Template template = uiActivity.template;
        NotifyGcmMessage.checkNotNull(template, "Template");

        // The dark image is used only in dark mode with a non-empty dm_image_url; otherwise
        // image_url is used, even in dark mode. The id passed with the URL is the message id for
        // in-app messages and the push id for notifications.
        if (isDarkMode && !TextUtils.isEmpty(template.dm_image_url)) {

            String imageUrl = template.dm_image_url;

            String messageId = message.type == MessageType.INAPP
                    ? message.getMessageId() : message.getPushId();

            if (!TextUtils.isEmpty(imageUrl)) {
                imageView.setImageUrl(imageUrl, messageId);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {

            String imageUrl = template.image_url;

            String messageId = message.type == MessageType.INAPP
                    ? message.getMessageId() : message.getPushId();

            if (!TextUtils.isEmpty(imageUrl)) {
                imageView.setImageUrl(imageUrl, messageId);
            } else {
                // With no image URL the image view is hidden instead of showing an empty frame.
                imageView.setVisibility(View.GONE);
            }
        }
        // Font string resources name asset files; an empty value keeps the view's default
        // typeface.
        String dest_font = getString(Strings.libnotify_custom_font_desc);

        String title_font = getString(Strings.libnotify_custom_font_title);

        if (!TextUtils.isEmpty(title_font)) {
            Typeface font = Typeface.createFromAsset(getAssets(), title_font);
            titleTextView.setTypeface(font);
        }

        // The title must not be null but may be empty, in which case the title view is not bound;
        // content is always bound.
        NotifyGcmMessage.checkStringNotNull(template.title, "Title");
        if (!TextUtils.isEmpty(template.title))
            bindText(titleTextView, template.title);

        NotifyGcmMessage.checkStringNotNull(template.content, "Content");
        bindText(richTextView, template.content);

        if (!TextUtils.isEmpty(dest_font)) {
            Typeface font = Typeface.createFromAsset(getAssets(), dest_font);
            richTextView.setTypeface(font);
        }

        // A null button array counts as empty, so no button is made visible.
        Notification.Button[] landingButtons = uiActivity.buttons;
        if (landingButtons == null)
            landingButtons = NotifyGcmMessage.emptyButtons();

        // Extra entries on either side are ignored: five landing buttons with three views give 3,
        // one landing button gives 1.
        final int buttonsCount = Math.min(buttons.length, landingButtons.length);

        String font_btn = getString(Strings.libnotify_custom_font_button);

        for (int i = 0; i < buttonsCount; i++) {
            // A final copy lets the anonymous listener capture this iteration's index.
            final int buttonIndex = i;

            final Button button = buttons[i];
            final Notification.Button uiButton = landingButtons[i];
            // A button entry with null text throws here, after earlier buttons were already set
            // up.
            NotifyGcmMessage.checkStringNotNull(uiButton.text, "Text");
            button.setText(uiButton.text);

            button.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(font_btn)) {
                Typeface custom_font = Typeface.createFromAsset(getAssets(), font_btn);
                button.setTypeface(custom_font);
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set before finishing so the base class can tell that the landing was closed
                    // by a button.
                    landingAlreadyClosed = true;

                    // Mark the landing as closed so it is not shown again when the activity is recreated
                    Intent intent = getIntent();
                    if (intent == null) {
                        // Without a starting intent, a new one aimed at BaseLandingActivity
                        // carries the closed flag.
                        intent = new Intent(getBaseContext(), BaseLandingActivity.class);
                    }
                    intent.putExtra("landing_already_close", true);
                    setIntent(intent);

                    // The bundle tells the listener which button of which landing was tapped;
                    // button_index is 0-based in layout order.
                    Bundle bundle = new Bundle();
                    bundle.putString("notification_id", notificationId);
                    bundle.putString("activity_id", activityId);
                    bundle.putInt("button_index", buttonIndex);
                    MessageBus.post(NewImageAndTextActivity.this, BusMessageFactory.create(
                        ru.pelraro.notify.core.utils.bus.BusMessageType.NOTIFY_MANAGER_BUTTON_ACTION,
                        bundle));

                    // The activity finishes only after the bus message has been posted.
                    finish();
                }
            });
        }

        // The same template read above, checked again before its color schemes are used.
        final Notification.Landing.Template landingTemplate = uiActivity.template;
        NotifyGcmMessage.checkNotNull(landingTemplate, "Template");

        // Dark mode uses dm_colors, otherwise colors; a null scheme still lets applyColorScheme
        // fall back to the resource colors.
        if (isDarkMode) {
            final Notification.Landing.ColorScheme darkModeColors = landingTemplate.dm_colors;
            applyColorScheme(darkModeColors, isDarkMode);
        } else {
            final Notification.Landing.ColorScheme colors = landingTemplate.colors;
            applyColorScheme(colors, isDarkMode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.new_activity_image_and_text);

        // On API 19 and above the status bar is made translucent over the landing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // On API 28 and above the window may draw into a display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode
                    = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // When base setup fails the method returns early, leaving every view field null.
        if (!super.onCreateInternal()) {
            return;
        }

        closeButton = findViewById(Ids.closeButton);
        imageView = findViewById(Ids.imageView);
        contentFrameLayout = findViewById(Ids.content_frame_layout);
        richTextView = findViewById(Ids.richTextView);

        this.buttons = new Button[3];
        this.buttons[0] = findViewById(Ids.button0);
        this.buttons[1] = findViewById(Ids.button1);
        this.buttons[2] = findViewById(Ids.button2);

        titleTextView = findViewById(Ids.titleTextView);
        richTextView = findViewById(Ids.richTextView);
        // Only logs with a stack trace when base setup left either id empty; the activity still
        // continues.
        if (TextUtils.isEmpty(notificationId) || TextUtils.isEmpty(activityId)) {
            DebugLog.e("BaseLandingActivity", new RuntimeException(),
                    "Call and check result onCreateInternal before call base method ");
        }
        // The close button uses the shared close listener from the base class, unlike the action
        // buttons.
        closeButton.setOnClickListener(new BaseLandingActivity.CloseClickListener(this));

        // On API 23 and above the close button gets the theme's borderless selectable background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TypedValue outValue = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            closeButton.setBackgroundResource(outValue.resourceId);
        }

    }
}
