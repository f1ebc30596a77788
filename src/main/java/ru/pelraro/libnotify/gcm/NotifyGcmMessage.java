/*
 * Models one incoming push payload and checks its parts. The payload is a tree of Gsonable types:
 * a message carrying a MessageType, optional notification, inapp and direct sections, and a
 * JSONObject metadata. Enum constants map to lowercase wire strings through @JsonValue. The static
 * helpers (requireSet, requireNonEmpty, requireNotNull, parseColor, findLanding) are the shared
 * way for callers to check parsed content, and all of them report bad content by throwing
 * IllegalContentException. getPushId and getMessageId derive identifiers from metadata when first
 * asked, then cache them in transient fields.
 */
package ru.pelraro.libnotify.gcm;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.notify.core.utils.Gsonable;
import ru.pelraro.notify.core.utils.Log;
import ru.pelraro.notify.core.utils.json.JsonValue;

public final class NotifyGcmMessage implements Gsonable {

    /**
     * Zero-length arrays, so one shared instance can be returned to every caller from emptyActions
     * and emptyButtons without being changed.
     */
    private static final Notification.Action[] EMPTY_ACTIONS = new Notification.Action[0];
    private static final Notification.Button[] EMPTY_BUTTONS = new Notification.Button[0];
    /**
     * Built-in landing returned by findLanding for the name "dismiss" in any case, so payloads
     * need not define it in their landing map; the static block fills in its type.
     */
    private static final Notification.Landing DISMISS = new Notification.Landing();
    static {
        DISMISS.type = Notification.Landing.LandingType.DISMISS;
    }
    /**
     * Built-in landing returned by findLanding for the name "open_main" in any case; like DISMISS,
     * this one instance is shared by every message.
     */
    private static final Notification.Landing OPEN_MAIN = new Notification.Landing();
    static {
        OPEN_MAIN.type = Notification.Landing.LandingType.OPEN_MAIN;
    }

    /**
     * Transient, so serializers that honour the modifier skip it; getPushId fills it from metadata
     * when first asked.
     */
    private transient String pushId;
    /**
     * Transient cache filled by getMessageId.
     */
    private transient String messageId;
    public Integer deleted;
    Direct direct;
    public transient String tag;
    public InApp inapp;
    String instance_id;
    public long issue_time;
    public JSONObject metadata;
    public Notification notification;
    Integer push_status_required;
    public Integer send_events_immediately;
    public Long ttl;
    public MessageType type;
    public long timestamp = 0;

    /**
     * Public entry point for color checks, used for fields such as Notification.led_color and
     * Toast.accent_color.
     */
    public static Integer parseColor(String color) throws IllegalContentException {
        return parseColorValue(color);
    }

    // require not null or set
    static <T> T requireSet(T obj, String propertyName) throws IllegalContentException {
        if (obj == null) {
            Log.e("NotifyGcmMessage", propertyName + " must be set");
            throw new IllegalContentException("Alias must be set");
        }
        return obj;
    }

    // require non empty string
    public static String requireNonEmpty(String obj, String propertyName) throws IllegalContentException {
        if (TextUtils.isEmpty(obj)) {
            Log.e("NotifyGcmMessage", propertyName + " must be set");
            throw new IllegalContentException("Alias must be set");
        }
        return obj;
    }

    /**
     * A null color yields null rather than an error, so optional color fields pass through. An
     * IllegalArgumentException from Color.parseColor is rethrown as the checked
     * IllegalContentException.
     */
    private static Integer parseColorValue(String color) throws IllegalContentException {
        if (color == null) {
            return null;
        }
        if (!(color.startsWith("#")) && (color.length() == 6 || color.length() == 8)) {
            throw new IllegalContentException("Color must start with '#' and have valid length");
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException iae) {
            throw new IllegalContentException("Illegal color format");
        }
    }

    // require not null object
    public static Object requireNotNull(Object obj, String propertyName) throws IllegalContentException {
        if (obj == null) {
            Log.e("NotifyGcmMessage", propertyName + " must be set");
            throw new IllegalContentException("Alias must be set");
        }
        return obj;
    }

    public static Notification.Action[] emptyActions() {
        return EMPTY_ACTIONS;
    }

    public static Notification.Button[] emptyButtons() {
        return EMPTY_BUTTONS;
    }

    /**
     * Result is metadata's non-empty "push_id"; if it is absent or empty, the whole metadata JSON
     * text is used instead. For example, metadata {"a":1} gives the id {"a":1}. The JSONException
     * thrown by getString for a missing key is swallowed, and the fallback then applies. When
     * metadata is null nothing is cached, so the result stays null and later calls try again.
     */
    public final String getPushId() {
        if (pushId != null) {
            return pushId;
        }
        if (metadata != null) {
            try {
                final String pushId = metadata.getString("push_id");
                if (!TextUtils.isEmpty(pushId)) {
                    this.pushId = pushId;
                }
            } catch (final JSONException jex) {
                /* processed below */
            }
            // Here pushId is the field again, not the try block's local, so this fallback runs
            // only when no usable "push_id" was stored.
            if (pushId == null) {
                pushId = metadata.toString();
            }
        }
        return pushId;
    }

    /**
     * Uses metadata's non-empty "message_id" when present; otherwise falls back to getPushId, so a
     * message without "message_id" shares its push id. With null metadata it returns null and
     * caches nothing.
     */
    public final String getMessageId() {
        if (messageId != null) {
            return messageId;
        }
        if (metadata != null) {
            try {
                final String messageId = metadata.getString("message_id");
                if (!TextUtils.isEmpty(messageId)) {
                    this.messageId = messageId;
                }
            } catch (final JSONException jex) {
                /* processed below */
            }
            if (messageId == null) {
                messageId = getPushId();
            }
        }
        return messageId;
    }

    @Override
    public final String toString() {
        // The whole metadata object is printed under the label id.
        return "NotifyGcmMessage{" +
                "id='" + metadata +
                ", ttl=" + ttl +
                ", issue_time=" + issue_time +
                ", timestamp=" + timestamp +
                ", type=" + type +
                '}';
    }

    public static final class IllegalContentException extends Exception {
        public IllegalContentException(String message) {
            super(message);
        }
    }

    public enum ChannelImportance {
        @JsonValue("default")
        DEFAULT,
        @JsonValue("high")
        HIGH,
        @JsonValue("low")
        LOW
    }

    public enum MessageType {
        @JsonValue("ping")
        PING,
        @JsonValue("notification")
        NOTIFICATION,
        @JsonValue("direct")
        DIRECT,
        @JsonValue("fetch_content")
        FETCH_CONTENT,
        @JsonValue("inapp")
        INAPP
    }

    public enum ApplicationState {
        @JsonValue("any")
        ANY,
        @JsonValue("background")
        BACKGROUND,
        @JsonValue("foreground")
        FOREGROUND
    }

    /**
     * Display settings for a system notification; the landing map holds the named landings that
     * Toast.landing, Button.landing and Activity.dismiss_landing refer to.
     */
    public static final class Notification implements Gsonable {
        public String channel_description;
        public String channel_id;
        public String channel_name;
        public String group_id;
        public String group_name;
        public Map<String, Landing> landing;
        public String led_color;
        public Long min_application_state_time;
        public Integer show_expired;
        public Toast toast;
        public Integer use_led;
        public Integer use_sound;
        public Integer use_vibration;
        /**
         * Initializer defaults: they stay in place when the payload leaves these fields out.
         */
        public ChannelImportance channel_importance = ChannelImportance.HIGH;
        public ApplicationState required_application_state = ApplicationState.ANY;

        /**
         * Throws if the map is null or the name is empty, even for the built-in names. "dismiss"
         * and "open_main" are matched case-insensitively and return the shared instances, even if
         * the map defines its own entry under that key. Any other name is looked up by exact key,
         * and a miss throws.
         */
        public static Landing findLanding(String name, Map<String, Landing> map) throws IllegalContentException {
            if (map == null || TextUtils.isEmpty(name)) {
                Log.logFormatted("ERROR", "%s - %s", name, map);
                throw new IllegalContentException("Landing must be configured");
            }
            if (Landing.LandingType.DISMISS.name().equalsIgnoreCase(name)) {
                return NotifyGcmMessage.DISMISS;
            }
            if (Landing.LandingType.OPEN_MAIN.name().equalsIgnoreCase(name)) {
                return NotifyGcmMessage.OPEN_MAIN;
            }
            Landing landing = map.get(name);
            if (landing == null) {
                throw new IllegalContentException("Landing not found in dictionary");
            }
            return landing;
        }

        /**
         * Same lookup as findLanding for a raw Map; a value that is not a Landing fails the cast
         * with ClassCastException, not IllegalContentException.
         */
        public static Landing findLandingUnchecked(String name, Map map) throws IllegalContentException {
            if (map == null || TextUtils.isEmpty(name)) {
                Log.logFormatted("ERROR", "%s - %s", name, map);
                throw new IllegalContentException("Landing must be configured");
            }
            if (Landing.LandingType.DISMISS.name().equalsIgnoreCase(name)) {
                return NotifyGcmMessage.DISMISS;
            }
            if (Landing.LandingType.OPEN_MAIN.name().equalsIgnoreCase(name)) {
                return NotifyGcmMessage.OPEN_MAIN;
            }
            Landing landing = (Landing) map.get(name);
            if (landing == null) {
                throw new IllegalContentException("Landing not found in dictionary");
            }
            return landing;
        }

        public static final class Action implements Gsonable {
            public String name;
            public ActionType type;
            public String value;

            public enum ActionType {
                @JsonValue("event")
                EVENT,
                @JsonValue("callback")
                CALLBACK
            }
        }

        public static final class Landing implements Gsonable {
            public Activity activity;
            public Link deeplink;
            public LandingType type;
            public Link weblink;

            public enum LandingType {
                @JsonValue("activity")
                ACTIVITY,
                @JsonValue("webview")
                WEBVIEW,
                @JsonValue("deeplink")
                DEEPLINK,
                @JsonValue("weblink")
                WEBLINK,
                @JsonValue("share")
                SHARE,
                @JsonValue("dismiss")
                DISMISS,
                @JsonValue("open_main")
                OPEN_MAIN
            }

            public static final class Template implements Gsonable {
                public ColorScheme colors;
                public String content;
                public ColorScheme dm_colors;
                public String dm_image_url;
                public String image_url;
                public String title;
                public String top_image_url;
            }

            public static final class ColorScheme implements Gsonable {
                public String accent;
                public String bg;
                public String btn_text;
                public String close_btn;
                public String text;
            }

            public static final class Activity implements Gsonable {
                public Button[] buttons;
                public Action[] dismiss_actions;
                public Action[] open_actions;
                public Template template;
                /**
                 * Defaults to the enum name "DISMISS", which findLanding resolves
                 * case-insensitively to the shared DISMISS landing.
                 */
                public String dismiss_landing = LandingType.DISMISS.name();
            }

            public static final class WebView implements Gsonable {
            }

            public static final class Share implements Gsonable {
            }

            public static final class Link implements Gsonable {
                public String url;
            }
        }

        public static final class Button implements Gsonable {
            public Action[] actions;
            public String icon_name;
            public String landing;
            public String text;
        }

        public static final class Toast implements Gsonable {
            public String accent_color;
            public String big_content;
            public String big_image_url;
            public Button[] buttons;
            public String content;
            public Action[] dismiss_actions;
            public String icon_name;
            public String icon_url;
            public String landing;
            public Action[] open_actions;
            public String public_content;
            public String public_title;
            public String title;
        }
    }

    /**
     * In-app display rules: trigger_events combined under trigger_mode, plus show limits and the
     * landings named by inapp_landing.
     */
    public static final class InApp implements Gsonable {
        public String inapp_landing;
        public Map<String, Notification.Landing> landing;
        public Integer max_track_time;
        public Integer min_show_timeout;
        public Integer show_count_limit;
        public Integer show_count_period;
        public Long timestamp;
        public Integer track_single_session;
        public List<TriggerEvent> trigger_events;
        public TriggerMode trigger_mode;

        public enum TriggerMode {
            @JsonValue("all")
            ALL,
            @JsonValue("any")
            ANY
        }

        public static final class TriggerEvent implements Gsonable {
            public String name;
            public Integer timeout;
            public String value;

            @Override
            public final String toString() {
                return "TriggerEvent{name='" + name + "', timeout=" + timeout + ", value='" + value + "'}";
            }
        }
    }

    public static final class Direct implements Gsonable {
        String content;
    }
}
