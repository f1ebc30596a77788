/*
 * Shows a notification landing screen with an image, a title, rich text, a close button and up to
 * three buttons. onCreate reads the notification and activity ids from the launching intent, posts
 * a data request carrying them and a listener on the message bus, then binds the views and creates
 * the handler. renderMessage, the MessageRenderer entry point, checks that the message matches the
 * stored notification id. It picks the landing named by the activity id, applies the color scheme,
 * text and buttons, and starts the image load. The image result comes back through
 * ImageLoadCallback, which posts onto that handler. Failures in rendering or image loading finish
 * the activity and post a render-failed message, and a button click posts a button-action message
 * with the button's index before finishing.
 */
package ru.pelraro.libnotify.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import ru.pelraro.libnotify.R;
import ru.pelraro.libnotify.gcm.NotifyGcmMessage;
import ru.pelraro.libnotify.landing.MessageRenderer;
import ru.pelraro.libnotify.ui.images.ImageLoader;
import ru.pelraro.notify.core.bus.MessageBus;
import ru.pelraro.notify.core.utils.ErrorReporter;
import ru.pelraro.notify.core.utils.Logger;
import ru.pelraro.notify.core.utils.Utils;
import ru.pelraro.notify.core.utils.messages.MessageBuilder;
import ru.pelraro.notify.core.utils.messages.MessageType;

public class ImageAndTextActivity extends BaseLandingActivity implements MessageRenderer {

    private ImageView imageView;
    private TextView richTextView;
    /**
     * Fixed slots from the layout, three of them. Message buttons past the third are ignored, and
     * unused slots keep the layout's own state.
     */
    private Button[] buttons;
    private TextView titleView;
    private FrameLayout contentFrame;
    private AppCompatImageButton closeButton;

    // created in onCreate, used to post image loading results
    private Handler handler;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_and_text);

        // read ids from the intent and request the message data
        Intent intent = getIntent();
        // Both failure branches call finish(), but finish() does not stop this method, so this
        // flag drives the early return below.
        boolean created;
        if (intent == null) {
            Logger.error("BaseLandingActivity", new RuntimeException(), "Null intent is not allowed");
            finish();
            created = false;
        } else {
            Logger.debug("BaseLandingActivity", "create with %s", Utils.bundleToString(intent.getExtras()));
            notificationId = intent.getStringExtra("notification_id");
            activityId = intent.getStringExtra("activity_id");
            // Both ids must be non-empty. The request sends notificationId with the inherited
            // dataListener so the reply can be matched to this screen.
            if (!TextUtils.isEmpty(notificationId) && !TextUtils.isEmpty(activityId)) {
                MessageBus.post(this, MessageBuilder.create(MessageType.NOTIFY_MANAGER_REQUEST_DATA,
                        new Object[]{notificationId, dataListener}));
                created = true;
            } else {
                Logger.error("BaseLandingActivity", new RuntimeException(),
                        "Empty notificationId or activityId are not allowed");
                finish();
                created = false;
            }
        }
        // Returning here leaves the handler and all views null, so nothing below may run for a
        // rejected intent.
        if (!created) {
            return;
        }

        // initialize handler
        handler = new Handler();

        // find views
        closeButton = findViewById(R.id.closeButton);
        imageView = findViewById(R.id.imageView);
        contentFrame = findViewById(R.id.content_frame_layout);
        richTextView = findViewById(R.id.richTextView);
        // Array order fixes the button_index sent on click: button0 is index 0.
        buttons = new Button[]{
                findViewById(R.id.button0),
                findViewById(R.id.button1),
                findViewById(R.id.button2)
        };

        titleView = findViewById(R.id.titleTextView);
        richTextView = findViewById(R.id.richTextView);

        if (TextUtils.isEmpty(notificationId) || TextUtils.isEmpty(activityId)) {
            ErrorReporter.report("BaseLandingActivity", new RuntimeException(),
                    "Call and check result onCreateInternal before call base method ");
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On API 23 and later the close button uses the theme's borderless selectable background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TypedValue outValue = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            closeButton.setBackgroundResource(outValue.resourceId);
        }
    }

    @Override
    public final void renderMessage(NotifyGcmMessage message, ImageLoader imageLoader) {
        // A missing argument or a message for another notification finishes the screen without
        // posting the render-failed message that the catch below sends.
        if (message == null || imageLoader == null || !TextUtils.equals(message.getId(), notificationId)) {
            Logger.error("ImageAndTextActivity", "Unexpected message id: %s (expected: %s)",
                    message == null ? null : message.getId(), notificationId);
            finish();
            return;
        }

        try {
            // check notification type
            if (message.type != NotifyGcmMessage.Type.NOTIFICATION) {
                throw new NotifyGcmMessage.IllegalContentException("No notification for type " + message.type);
            }
            final NotifyGcmMessage.Notification notification = message.notification;
            if (notification == null) {
                Logger.error("NotifyGcmMessage", "Notification must be set");
                throw new NotifyGcmMessage.IllegalContentException("Alias must be set");
            }

            // find landing
            final String id = activityId;
            final Map landings = NotifyGcmMessage.checkNotNull(notification.landing, "LandingMap");
            // A null map or an empty activity id both throw, so they end in the catch and report a
            // render failure.
            if (landings == null || TextUtils.isEmpty(id)) {
                Logger.error("ERROR", "%s - %s", id, landings);
                throw new NotifyGcmMessage.IllegalContentException("Landing must be configured");
            }
            final NotifyGcmMessage.Notification.Landing landing;
            // Names are matched without regard to case against the built-in types first. For
            // example, an activity id of "dismiss" selects the dismiss landing without a map
            // lookup. Any other id must be an exact map key.
            if (NotifyGcmMessage.Notification.Landing.Type.DISMISS.name().equalsIgnoreCase(id)) {
                landing = NotifyGcmMessage.dismissLanding();
            } else if (NotifyGcmMessage.Notification.Landing.Type.OPEN_MAIN.name().equalsIgnoreCase(id)) {
                landing = NotifyGcmMessage.openMainLanding();
            } else {
                landing = (NotifyGcmMessage.Notification.Landing) landings.get(id);
                if (landing == null) {
                    throw new NotifyGcmMessage.IllegalContentException("Landing not found in dictionary");
                }
            }

            // A map miss has already thrown above, so this branch is reached only if a built-in
            // landing factory yields null. It finishes without a failure message.
            if (landing == null) {
                Logger.error("ImageAndTextActivity", "No landing for message: %s", message);
                finish();
                return;
            }
            final NotifyGcmMessage.Notification.Landing.Activity activity;
            // Only ACTIVITY landings have their activity checked here. For other types the
            // activity is used as stored, and a null one fails at activity.template below and is
            // caught.
            if (landing.type == NotifyGcmMessage.Notification.Landing.Type.ACTIVITY) {
                activity = NotifyGcmMessage.checkNotNull(landing.activity, "Activity");
            } else {
                activity = landing.activity;
            }
            final NotifyGcmMessage.Notification.Landing.Template template = NotifyGcmMessage.checkNotNull(activity.template, "Template");
            final NotifyGcmMessage.Notification.Landing.ColorScheme colorScheme = NotifyGcmMessage.checkNotNull(activity.template, "Template").colors;

            // Each color is the parsed scheme value, or null when there is no scheme, passed to
            // Utils.resolveColor with a string resource id. A null result leaves that part of the
            // styling as the layout defines it.
            final Integer accentColor = Utils.resolveColor(this, colorScheme == null
                            ? null
                            : NotifyGcmMessage.parseColor(colorScheme.accent),
                    R.string.libnotify_resource_color_id
            );

            final Integer closeButtonColor = Utils.resolveColor(this, colorScheme == null
                            ? null
                            : NotifyGcmMessage.parseColor(colorScheme.close_btn),
                    R.string.libnotify_resource_close_color_id
            );

            final Integer bgColor = Utils.resolveColor(this, colorScheme == null
                            ? null
                            : NotifyGcmMessage.parseColor(colorScheme.bg),
                    R.string.libnotify_resource_bg_color_id
            );

            final Integer textColor = Utils.resolveColor(this, colorScheme == null
                            ? null
                            : NotifyGcmMessage.parseColor(colorScheme.text),
                    R.string.libnotify_resource_text_color_id
            );

            final Integer buttonColor = Utils.resolveColor(this, colorScheme == null
                            ? null
                            : NotifyGcmMessage.parseColor(colorScheme.btn_text),
                    R.string.libnotify_resource_button_color_id
            );

            if (closeButtonColor != null) {
                // SRC_ATOP keeps the icon's shape and alpha while replacing its color with the
                // close-button color.
                final Drawable drawable = getResources().getDrawable(R.drawable.libnotify_close_button);
                drawable.setColorFilter(closeButtonColor, PorterDuff.Mode.SRC_ATOP);
                closeButton.setImageDrawable(drawable);
            }

            if (accentColor != null) {
                titleView.setLinkTextColor(accentColor);
                richTextView.setLinkTextColor(accentColor);
            }

            if (bgColor != null) {
                contentFrame.setBackgroundColor(bgColor);
            }

            if (textColor != null) {
                titleView.setTextColor(textColor);
                richTextView.setTextColor(textColor);
            }

            // The load completes asynchronously. Its callback may still finish the screen after
            // the text and buttons below are shown.
            if (!TextUtils.isEmpty(template.image_url)) {
                imageLoader.load(template.image_url, new ImageLoadCallback(this, imageView));
            }

            // The title is set only when its text is non-empty, while the content is always set.
            if (!TextUtils.isEmpty(NotifyGcmMessage.getText(template.title, "Title"))) {
                setText(titleView, NotifyGcmMessage.getText(template.title, "Title"));
            }
            setText(richTextView, NotifyGcmMessage.getText(template.content, "Content"));
            // This local array shadows the view field, which is reached through
            // ImageAndTextActivity.this. Without message buttons a default set is used.
            final NotifyGcmMessage.Notification.Button[] buttons =
                    activity.buttons == null ? NotifyGcmMessage.defaultButtons() : activity.buttons;
            // For example, a message with 2 buttons gives min(3, 2) = 2, so only slots 0 and 1 are
            // filled and made visible.
            final int buttonsCount = Math.min(ImageAndTextActivity.this.buttons.length, buttons.length);
            for (int i = 0; i < buttonsCount; i++) {
                final Button button = ImageAndTextActivity.this.buttons[i];
                final NotifyGcmMessage.Notification.Button messageButton = buttons[i];

                // The cast requires the slot's background to be a GradientDrawable. Any other
                // drawable throws and is handled by the catch.
                if (accentColor != null) {
                    ((GradientDrawable) button.getBackground()).setColor(accentColor);
                }

                button.setText(NotifyGcmMessage.getText(messageButton.text, "Text"));

                if (buttonColor != null) {
                    button.setTextColor(buttonColor);
                }

                button.setVisibility(View.VISIBLE);
                // The anonymous listener needs an effectively final copy of the loop index.
                final int finalPosition = i;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Marks that the user chose an action before the button-action message is
                        // posted and the screen closes.
                        actionHandled = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("notification_id", notificationId);
                        bundle.putString("activity_id", activityId);
                        bundle.putInt("button_index", finalPosition);
                        MessageBus.post(ImageAndTextActivity.this,
                                MessageBuilder.create(MessageType.NOTIFY_MANAGER_BUTTON_ACTION, bundle));
                        ImageAndTextActivity.this.finish();
                    }
                });
            }
        } catch (Throwable e) {
            // Catching Throwable sends every rendering error, including casts and null
            // dereferences, to the same path: finish and post render-failed with the notification
            // id.
            Logger.error("ImageAndTextActivity", e, "Filed to process notification message: %s", message);
            finish();
            MessageBus.post(
                    this,
                    MessageBuilder.create(MessageType.NOTIFY_MANAGER_LANDING_RENDER_FAILED, notificationId)
            );
        }
    }

    /**
     * A static class with weak references so that a pending image load does not keep the activity
     * or its image view reachable.
     */
    private static final class ImageLoadCallback implements ImageLoader.Callback {
        private final WeakReference<ImageAndTextActivity> activityRef;
        private final WeakReference<ImageView> imageViewRef;

        private ImageLoadCallback(ImageAndTextActivity activity, ImageView imageView) {
            this.activityRef = new WeakReference<>(activity);
            this.imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        public final void onImageLoaded(final Bitmap bitmap, final IOException e) {
            // A null bitmap without an exception returns here; a reported exception reaches the
            // failure branch below.
            if (bitmap == null && e == null) {
                return;
            }
            // Either reference may have been cleared once the activity is gone. In that case the
            // result, even an error, is dropped without a report.
            final ImageView imageView = imageViewRef.get();
            final ImageAndTextActivity activity = activityRef.get();
            if (imageView != null && activity != null) {
                // Handling is posted to the handler created in onCreate, so the view update or
                // finish runs on that handler's thread.
                activity.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // A reported exception, or a missing bitmap, finishes the screen and posts
                        // the same render-failed message as renderMessage's catch.
                        if (e != null || bitmap == null) {
                            Logger.error("ImageAndTextActivity", e, "Filed to render notification: %s", activity.notificationId);
                            activity.finish();
                            MessageBus.post(
                                    activity,
                                    MessageBuilder.create(MessageType.NOTIFY_MANAGER_LANDING_RENDER_FAILED, activity.notificationId)
                            );
                            return;
                        }

                        // Reached only when a bitmap arrived with no exception.
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }
    }
}
