/*
 * Uploads stored analytics events as one JSON POST body and tracks which events went out.
 * buildBody pulls a batch from EventsStorage, groups it with EventGrouper, writes the user, device
 * and app header fields, appends the groups through putGroups and encodes the result as UTF-8. If
 * the bytes reach the size limit, it queries a smaller batch and tries again. The last built body
 * and its event list stay cached in pendingEvents and preparedJson, so an unchanged batch reuses
 * the same bytes. parseResponse copies pendingEvents into uploadedEvents only on an OK reply, and
 * execute runs through sendRequest, which treats an empty queue as an OK reply.
 */
package ru.pelraro.libnotify.requests;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import internal.notify.core.api.network.ApiConfig;
import internal.notify.core.api.network.RequestBuilder;
import internal.notify.core.api.platform.DeviceInfo;
import internal.notify.core.api.platform.DeviceInfo.DeviceInfoKey;
import internal.notify.core.api.platform.ParamStorage;
import internal.notify.core.api.platform.RequestContext;
import internal.notify.libnotify.logic.AppInfo;
import internal.notify.libnotify.logic.EventsStorage;
import internal.notify.libnotify.logic.SettingsProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.libnotify.requests.response.EventsApiResponse;
import ru.pelraro.libnotify.storage.eventsdb.Event;
import ru.pelraro.libnotify.storage.eventsdb.EventGrouper;
import ru.pelraro.notify.core.requests.ConstantRequestData;
import ru.pelraro.notify.core.requests.response.ResponseBase;
import ru.pelraro.notify.core.utils.ClientException;
import ru.pelraro.notify.core.utils.Log;
import ru.pelraro.notify.core.utils.ServerException;
import ru.pelraro.notify.core.utils.json.JsonParser;

/**
 * Events send REST method
 */
public final class EventsApiRequest extends NotifyApiRequestBase {

    /**
     * Lowest upload count given to EventGrouper. The effective value is max(200,
     * settings.getMaxEventsCount()), so a setting of 150 still gives 200, a setting of 350 gives
     * 350, and a null setting gives 200.
     */
    private static final int MIN_MAX_UPLOAD_COUNT = 200;
    /**
     * Lowest number of events read from storage per build. With no setting the query asks for 500
     * events, and a setting of 800 raises it to 800. A setting below 500 is lifted to 500.
     */
    private static final int MIN_MAX_QUERY_COUNT = 500;
    /**
     * Byte limit for the encoded body. A body is accepted only when its UTF-8 length is strictly
     * below this value, so a body of exactly 500000 bytes still triggers a shrink.
     */
    private static final int MAX_JSON_SIZE = 500000;
    /**
     * Upper bound on build-and-shrink rounds in buildBody. When every round is still too large,
     * the method stops with a ClientException rather than looping without end.
     */
    private static final int MAX_GENERATION_ITERATIONS = 100;

    /**
     * Supplies the application name, application id and secret header fields. Which of these are
     * required depends on whether the name is empty.
     */
    private final AppInfo appInfo;
    /**
     * Read in buildBody for the max event count, the aggregation flag, the split interval, the
     * last user pair and the device id tracking flag.
     */
    private final SettingsProvider settings;
    /**
     * Source of the events to upload. It is queried once with the cached pendingEvents and again
     * with null whenever the body must shrink.
     */
    private final EventsStorage eventsStorage;

    /**
     * Written only by parseResponse, and only on an OK reply, with the list that went into the
     * last built body. It is volatile so that other threads see the new list reference. It stays
     * null until the first OK reply, and a failed reply leaves the earlier value in place.
     */
    public volatile List<Event> uploadedEvents;

    /**
     * Events that the last successful build put into the body. buildBody passes this list to
     * queryEvents and compares the result by reference to decide whether preparedJson can be
     * reused. It is reset to null before each rebuild and replaced with a fresh list, never
     * changed in place.
     */
    private List<Event> pendingEvents;
    /**
     * Encoded body that matches pendingEvents. The two are set together on success and cleared
     * together before a rebuild, so a body is never paired with the wrong event list.
     */
    private byte[] preparedJson;

    /**
     * Stores the three collaborators that buildBody reads. The base class receives fixed request
     * data named "events", which matches getName. No work happens here, so storage is first
     * queried when the body is built.
     */
    @SuppressWarnings("ConstantConditions")
    protected EventsApiRequest(@NonNull final RequestContext requestContext,
                               @NonNull final ApiConfig apiConfig,
                               @NonNull final AppInfo appInfo,
                               final RequestBuilder.Options options,
                               @NonNull final SettingsProvider settings,
                               @NonNull final EventsStorage eventsStorage) {
        super(requestContext, apiConfig, options, new ConstantRequestData("events", null));
        this.appInfo = appInfo;
        this.settings = settings;
        this.eventsStorage = eventsStorage;
    }

    /**
     * Wraps the base execute so that an empty event queue is not reported as an error. The cast
     * assumes the response comes from parseResponse, which always builds an EventsApiResponse.
     */
    private EventsApiResponse sendRequest() throws IOException, ClientException, ServerException {
        try {
            return (EventsApiResponse) super.execute();
        } catch (EmptyEventsException ignored) {
            // Reached when buildBody found nothing to upload, either at the first query or after a
            // shrink. The caller gets a success response built for this request. uploadedEvents is
            // not touched on this path because parseResponse does not run.
            return EventsApiResponse.createOkResponse(this);
        }
    }

    /**
     * Writes the "groups" array into json, with one object per EventGroup in iteration order. Each
     * group holds its session ids, session_count, an interval with from and to, and an events
     * array. Optional event fields are left out rather than written as null. Each container is
     * attached to its parent before it is filled, which works because org.json stores the
     * reference, so later puts still show up in the output.
     */
    private static void putGroups(@NonNull final JSONObject json,
                                  @NonNull final Collection<EventGrouper.EventGroup> groups) throws JSONException {
        final JSONArray groupsJson = new JSONArray();
        json.put("groups", groupsJson);
        for (final EventGrouper.EventGroup group : groups) {
            final JSONObject groupJson = new JSONObject();
            groupsJson.put(groupJson);

            final JSONArray sessionsArray = new JSONArray();
            // Only the map's values, the session ids, are sent. session_count is taken from the
            // same map, so it always equals the length of this array.
            for (final String sessionId : group.sessions.values()) {
                sessionsArray.put(sessionId);
            }
            groupJson.put("sessions", sessionsArray);

            groupJson.put("session_count", group.sessions.size());

            final JSONObject intervalJson = new JSONObject();
            groupJson.put("interval", intervalJson);

            intervalJson.put("from", group.from);
            intervalJson.put("to", group.to);

            final JSONArray eventsJson = new JSONArray();
            groupJson.put("events", eventsJson);

            for (final Event event : group.events) {
                final JSONObject eventJson = new JSONObject();
                eventsJson.put(eventJson);

                // The event key goes out as "name". count is always written, while value, sum,
                // max, min and last_ts appear only when set.
                eventJson.put("name", event.key);

                if (event.value != null) {
                    eventJson.put("value", event.value);
                }

                final Set<Event.Property> properties = event.properties;
                // A null or empty property set produces no "properties" key at all rather than an
                // empty array.
                final boolean hasProperties = properties != null && !properties.isEmpty();
                if (hasProperties) {
                    final JSONArray propertiesArray = new JSONArray();
                    for (final Event.Property property : event.properties) {
                        final JSONObject propertyJson = new JSONObject();

                        // name and value are each written only when non-null, so a property with
                        // both null is sent as an empty object {}.
                        if (property.name != null) {
                            propertyJson.put("name", property.name);
                        }

                        if (property.value != null) {
                            propertyJson.put("value", property.value);
                        }

                        propertiesArray.put(propertyJson);
                    }
                    eventJson.put("properties", propertiesArray);
                }

                // Two flag bits map to fixed strings. Flag one picks "internal" over "user", and
                // flag two picks "property" over "event" for the storage field.
                eventJson.put("type", Event.hasFlagOne(event.flags) ? "internal" : "user");

                eventJson.put("storage", Event.hasFlagTwo(event.flags) ? "property" : "event");

                // Only a positive timestamp is sent. Zero or a negative value leaves out last_ts.
                if (event.timestamp > 0) {
                    eventJson.put("last_ts", event.timestamp);
                }

                eventJson.put("count", event.count);

                if (event.sumValue != null) {
                    eventJson.put("sum", event.sumValue);
                }

                if (event.maxValue != null) {
                    eventJson.put("max", event.maxValue);
                }

                if (event.minValue != null) {
                    eventJson.put("min", event.minValue);
                }

                // TextUtils.isEmpty treats both null and "" as absent, so an empty session id is
                // not sent.
                if (!TextUtils.isEmpty(event.sessionId)) {
                    eventJson.put("last_session", event.sessionId);
                }

                // Metadata that parses as a JSON object is nested as an object. Anything else,
                // such as the text abc or the array [1], makes the JSONObject constructor throw,
                // and the raw string is sent instead. Null or empty metadata is left out.
                final String metadata = event.metadata;
                if (!TextUtils.isEmpty(metadata)) {
                    try {
                        eventJson.put("metadata", new JSONObject(metadata));
                    } catch (JSONException e) {
                        eventJson.put("metadata", metadata);
                    }
                }
            }
        }
    }

    /**
     * Turns the reply text into an EventsApiResponse. On an OK reply it publishes the batch the
     * body was built from. A rejected reply is returned unchanged and uploadedEvents keeps its
     * previous value.
     */
    @NonNull
    @Override
    protected ResponseBase parseResponse(@NonNull final String content) {
        final EventsApiResponse response =
                JsonParser.parse(content, EventsApiResponse.class);

        if (response.isOk()) {
            // This is a reference copy. A later buildBody assigns a new list to pendingEvents
            // instead of changing this one, so the published list stays as it was.
            uploadedEvents = pendingEvents;
        }

        return response;
    }

    /**
     * Overrides the public entry point so that every call gets the empty-queue handling in
     * sendRequest.
     */
    @NonNull
    @Override
    public ResponseBase execute() throws IOException, ClientException, ServerException {
        return sendRequest();
    }

    /**
     * Request name, the same "events" label that the constructor hands to the base class.
     */
    @NonNull
    @Override
    public String getName() {
        return "events";
    }

    /**
     * Builds the path from the device id. For an id of abc the path is instance/abc/events.
     */
    @NonNull
    @Override
    protected String getUrlPath() {
        return String.format("%s/%s/%s", "instance", deviceInfo.getId(), "events");
    }

    /**
     * Produces the request body and reuses the cached bytes when storage returns the identical
     * pending list. Otherwise it loops up to MAX_GENERATION_ITERATIONS times. Each round groups
     * the current batch, writes the header fields and groups, and encodes them. A body under
     * MAX_JSON_SIZE is cached and returned, and a larger one shrinks the query count and re-reads
     * storage. Throws EmptyEventsException when storage has nothing, ClientException on JSON or
     * size failure, and IllegalArgumentException when a required header value is null.
     */
    @NonNull
    @Override
    protected byte[] buildBody() throws ClientException {
        // A null setting means no override, and both the query and upload limits then fall back to
        // their floors.
        final Integer maxCount = settings.getMaxEventsCount();
        final int maxQueryCount = maxCount == null ? MIN_MAX_QUERY_COUNT : Math.max(MIN_MAX_QUERY_COUNT, maxCount);

        // The result is compared by reference with pendingEvents just below. Returning that same
        // instance is the only way a cached body gets reused, and an equal but different list
        // forces a rebuild.
        List<Event> events = eventsStorage.queryEvents(maxQueryCount, pendingEvents);
        // An empty batch ends the build with EmptyEventsException, which sendRequest turns into an
        // OK response.
        if (events.isEmpty()) {
            Log.debug("EventsApiRequest", "There are no available events for upload");
            throw new EmptyEventsException();
        } else if (events != pendingEvents || preparedJson == null) {
            pendingEvents = null;
            preparedJson = null;
        } else { // same events and json already prepared
            // The events are the same list instance and a body exists, so the same bytes are sent
            // again without regrouping or re-encoding.
            Log.verbose("EventsApiRequest", "Use already prepared json (events (size: %d) are equal)", pendingEvents.size());
            return preparedJson;
        }

        // Uses the same max count setting as the query limit but with the lower floor of 200. A
        // setting of 300, for example, gives a query limit of 500 and an upload limit of 300.
        final int maxUploadCount = maxCount == null ? MIN_MAX_UPLOAD_COUNT : Math.max(MIN_MAX_UPLOAD_COUNT, maxCount);
        final boolean useAggregation = settings.isEnabled("notify_use_aggregation");
        // May be null. It is passed to EventGrouper as it is.
        final Long splitInterval = settings.getSplitInterval();

        // Starts at the query limit and only goes down, divided once for each oversize round.
        int curMaxQueryCount = maxQueryCount;

        for (int i = 0; i < MAX_GENERATION_ITERATIONS; i++) {
            Log.verbose("EventsApiRequest", "Query events params (to request: %d, to upload: %d, split: %s, aggregation: %s)",
                    curMaxQueryCount, maxUploadCount, splitInterval, useAggregation);

            // Both lists start empty for each round and are handed to groupEvents.
            // uploadedEventsLocal is what becomes pendingEvents when this round's body fits.
            final List<Event> uploadedEventsLocal = new LinkedList<>();
            final List<String> eventIds = new LinkedList<>();
            final Collection<EventGrouper.EventGroup> groups = EventGrouper.groupEvents(
                    events, uploadedEventsLocal, eventIds, splitInterval, maxUploadCount, useAggregation
            );
            // A non-empty batch that yields no groups is reported as IllegalArgumentException.
            // That is not a ClientException, so neither the catch blocks below nor sendRequest
            // absorb it.
            if (groups.isEmpty()) {
                throw new IllegalArgumentException("Groups can't be empty");
            }

            try {
                final JSONObject json = new JSONObject();

                final ParamStorage paramStorage = requestBuilder.getParamStorage();
                // Stored parameter overrides are read only when the builder enables them and
                // actually provides storage. Otherwise the plain branch further down writes the
                // computed values directly.
                final boolean hasParamStorage = requestBuilder.isParamStorageEnabled() && paramStorage != null;

                // start json fill (same with NotifyApiRequestBase)
                if (hasParamStorage) {
                    // Local copies of the fields. Each labeled block below follows one rule: a
                    // non-null value stored under the JSON key wins and the block exits through
                    // break, and otherwise the computed fallback is used.
                    final DeviceInfo deviceInfo = this.deviceInfo;
                    final SettingsProvider settings = this.settings;
                    final AppInfo appInfo = this.appInfo;

                    final String lastUserIdKey = "last_user_id";
                    final String lastUserLoginTimeKey = "last_user_login_time";

                    // The pair holds the last user id first and the login time second, and either
                    // part may be null.
                    final Pair<String, Long> user = settings.getLastUser();
                    if (user != null) {
                        final String lastUserId = user.first;
                        // last_user_id is optional here. A stored value is used first, then
                        // user.first when it is non-null, and when both are missing the key is
                        // left out entirely.
                        params:
                        {
                            String key = lastUserIdKey;
                            // objectClass is fixed to String.class, so the lookup goes through
                            // paramStorage.getString. The Long and Integer arms are not entered
                            // for this key.
                            final Class<?> objectClass = String.class;
                            if (objectClass == String.class) {
                                final String param = paramStorage.getString(key);
                                if (param != null) {
                                    if (param != null) {
                                        json.put(key, param);
                                    }
                                    break params;
                                }
                            } else if (objectClass == Long.class) {
                                final Long param = paramStorage.getLong(key, null);
                                if (param != null) {
                                    if (param != null) {
                                        json.put(key, param);
                                    }
                                    break params;
                                }
                            } else if (objectClass == Integer.class) {
                                final Integer param = paramStorage.getInteger(key, null);
                                if (param != null) {
                                    if (param != null) {
                                        json.put(key, param);
                                    }
                                    break params;
                                }
                            }
                            if (lastUserId != null) {
                                json.put(key, lastUserId);
                            }
                        }
                        final Long lastUserLoginTime = user.second;
                        // The login time block fixes objectClass to Long.class, so the override is
                        // read with getLong(key, null). The fallback user.second is written only
                        // when it is non-null.
                        params:
                        {
                            String key = lastUserLoginTimeKey;
                            final Class<?> objectClass = Long.class;
                            if (objectClass == String.class) {
                                final String param = paramStorage.getString(key);
                                if (param != null) {
                                    if (param != null) {
                                        json.put(key, param);
                                    }
                                    break params;
                                }
                            } else if (objectClass == Long.class) {
                                final Long param = paramStorage.getLong(key, null);
                                if (param != null) {
                                    if (param != null) {
                                        json.put(key, param);
                                    }
                                    break params;
                                }
                            } else if (objectClass == Integer.class) {
                                final Integer param = paramStorage.getInteger(key, null);
                                if (param != null) {
                                    if (param != null) {
                                        json.put(key, param);
                                    }
                                    break params;
                                }
                            }
                            if (lastUserLoginTime != null) {
                                json.put(key, lastUserLoginTime);
                            }
                        }
                    } else {
                        // With no last user, a stored last_user_id still wins. Without one the key
                        // is written as an empty string, so last_user_id is present in this case.
                        params:
                        {
                            String key = lastUserIdKey;
                            final Class<?> objectClass = String.class;
                            if (objectClass == String.class) {
                                final String param = paramStorage.getString(key);
                                if (param != null) {
                                    if (param != null) {
                                        json.put(key, param);
                                    }
                                    break params;
                                }
                            } else if (objectClass == Long.class) {
                                final Long param = paramStorage.getLong(key, null);
                                if (param != null) {
                                    if (param != null) {
                                        json.put(key, param);
                                    }
                                    break params;
                                }
                            } else if (objectClass == Integer.class) {
                                final Integer param = paramStorage.getInteger(key, null);
                                if (param != null) {
                                    if (param != null) {
                                        json.put(key, param);
                                    }
                                    break params;
                                }
                            }
                            // The empty string marks the absence of a user, instead of leaving the
                            // key out.
                            json.put(key, "");
                        }
                    }

                    // system_id is sent only when device id tracking is enabled. With tracking on,
                    // a stored value wins. Otherwise the SYSTEM_ID from deviceInfo is required,
                    // and a null value is logged and then throws IllegalArgumentException.
                    if (settings.isEnabled("notify_device_id_tracking")) {
                        final DeviceInfoKey systemIdKey = DeviceInfo.DeviceInfoKey.SYSTEM_ID;
                        final String systemId = deviceInfo.getValue(systemIdKey);
                        params:
                        {
                            String key = "system_id";
                            final Class<?> objectClass = String.class;
                            if (objectClass == String.class) {
                                final String param = paramStorage.getString(key);
                                if (param != null) {
                                    if (param == null) {
                                        Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                        throw new IllegalArgumentException("Argument can't be null");
                                    }
                                    json.put(key, param);
                                    break params;
                                }
                            } else if (objectClass == Long.class) {
                                final Long param = paramStorage.getLong(key, null);
                                if (param != null) {
                                    if (param == null) {
                                        Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                        throw new IllegalArgumentException("Argument can't be null");
                                    }
                                    json.put(key, param);
                                    break params;
                                }
                            } else if (objectClass == Integer.class) {
                                final Integer param = paramStorage.getInteger(key, null);
                                if (param != null) {
                                    if (param == null) {
                                        Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                        throw new IllegalArgumentException("Argument can't be null");
                                    }
                                    json.put(key, param);
                                    break params;
                                }
                            }
                            if (systemId == null) {
                                Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                throw new IllegalArgumentException("Argument can't be null");
                            }
                            json.put(key, systemId);
                        }
                    }

                    // The split decides which app fields are required. When getApplicationName()
                    // is null or empty, application is optional and application_id and secret must
                    // be non-null. In the other branch, application is required and the id and
                    // secret are optional. Stored overrides take precedence in both branches.
                    if (TextUtils.isEmpty(appInfo.getApplicationName())) {
                        // In this branch the name is null or empty. A null name leaves the key
                        // out, but an empty name is written as "" unless a stored value exists.
                        final String appName = appInfo.getApplicationName();
                        params:
                        {
                            String key = "application";
                            final Class<?> objectClass = String.class;
                            if (objectClass == String.class) {
                                final String param = paramStorage.getString(key);
                                if (param != null) {
                                    if (param != null) {
                                        json.put(key, param);
                                    }
                                    break params;
                                }
                            } else if (objectClass == Long.class) {
                                final Long param = paramStorage.getLong(key, null);
                                if (param != null) {
                                    if (param != null) {
                                        json.put(key, param);
                                    }
                                    break params;
                                }
                            } else if (objectClass == Integer.class) {
                                final Integer param = paramStorage.getInteger(key, null);
                                if (param != null) {
                                    if (param != null) {
                                        json.put(key, param);
                                    }
                                    break params;
                                }
                            }
                            if (appName != null) {
                                json.put(key, appName);
                            }
                        }
                        // application_id is required here. A stored value is used if present, and
                        // otherwise a null applicationId is logged and throws
                        // IllegalArgumentException.
                        final String appId = appInfo.applicationId;
                        params:
                        {
                            String key = "application_id";
                            final Class<?> objectClass = String.class;
                            if (objectClass == String.class) {
                                final String param = paramStorage.getString(key);
                                if (param != null) {
                                    if (param == null) {
                                        Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                        throw new IllegalArgumentException("Argument can't be null");
                                    }
                                    json.put(key, param);
                                    break params;
                                }
                            } else if (objectClass == Long.class) {
                                final Long param = paramStorage.getLong(key, null);
                                if (param != null) {
                                    if (param == null) {
                                        Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                        throw new IllegalArgumentException("Argument can't be null");
                                    }
                                    json.put(key, param);
                                    break params;
                                }
                            } else if (objectClass == Integer.class) {
                                final Integer param = paramStorage.getInteger(key, null);
                                if (param != null) {
                                    if (param == null) {
                                        Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                        throw new IllegalArgumentException("Argument can't be null");
                                    }
                                    json.put(key, param);
                                    break params;
                                }
                            }
                            if (appId == null) {
                                Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                throw new IllegalArgumentException("Argument can't be null");
                            }
                            json.put(key, appId);
                        }
                        // The secret is required here in the same way. A stored value wins, and
                        // otherwise a null appInfo.secret stops the build with
                        // IllegalArgumentException.
                        final String secret = appInfo.secret;
                        params:
                        {
                            String key = "secret";
                            final Class<?> objectClass = String.class;
                            if (objectClass == String.class) {
                                final String param = paramStorage.getString(key);
                                if (param != null) {
                                    if (param == null) {
                                        Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                        throw new IllegalArgumentException("Argument can't be null");
                                    }
                                    json.put(key, param);
                                    break params;
                                }
                            } else if (objectClass == Long.class) {
                                final Long param = paramStorage.getLong(key, null);
                                if (param != null) {
                                    if (param == null) {
                                        Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                        throw new IllegalArgumentException("Argument can't be null");
                                    }
                                    json.put(key, param);
                                    break params;
                                }
                            } else if (objectClass == Integer.class) {
                                final Integer param = paramStorage.getInteger(key, null);
                                if (param != null) {
                                    if (param == null) {
                                        Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                        throw new IllegalArgumentException("Argument can't be null");
                                    }
                                    json.put(key, param);
                                    break params;
                                }
                            }
                            if (secret == null) {
                                Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                throw new IllegalArgumentException("Argument can't be null");
                            }
                            json.put(key, secret);
                        }
                    } else {
                        // The name is non-empty in this branch, and the application key is
                        // required. A stored value wins, and otherwise the name is written, with
                        // the null check logging and throwing if getApplicationName returns null.
                        final String appName = appInfo.getApplicationName();
                        params:
                        {
                            String key = "application";
                            final Class<?> objectClass = String.class;
                            if (objectClass == String.class) {
                                final String param = paramStorage.getString(key);
                                if (param != null) {
                                    if (param == null) {
                                        Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                        throw new IllegalArgumentException("Argument can't be null");
                                    }
                                    json.put(key, param);
                                    break params;
                                }
                            } else if (objectClass == Long.class) {
                                final Long param = paramStorage.getLong(key, null);
                                if (param != null) {
                                    if (param == null) {
                                        Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                        throw new IllegalArgumentException("Argument can't be null");
                                    }
                                    json.put(key, param);
                                    break params;
                                }
                            } else if (objectClass == Integer.class) {
                                final Integer param = paramStorage.getInteger(key, null);
                                if (param != null) {
                                    if (param == null) {
                                        Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                        throw new IllegalArgumentException("Argument can't be null");
                                    }
                                    json.put(key, param);
                                    break params;
                                }
                            }
                            if (appName == null) {
                                Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                throw new IllegalArgumentException("Argument can't be null");
                            }
                            json.put(key, appName);
                        }
                        // application_id is optional in this branch. A stored value or a non-null
                        // applicationId is written, and otherwise the key is left out.
                        final String applicationId = appInfo.applicationId;
                        params:
                        {
                            String key = "application_id";
                            final Class<?> objectClass = String.class;
                            if (objectClass == String.class) {
                                final String param = paramStorage.getString(key);
                                if (param != null) {
                                    if (param != null) {
                                        json.put(key, param);
                                    }
                                    break params;
                                }
                            } else if (objectClass == Long.class) {
                                final Long param = paramStorage.getLong(key, null);
                                if (param != null) {
                                    if (param != null) {
                                        json.put(key, param);
                                    }
                                    break params;
                                }
                            } else if (objectClass == Integer.class) {
                                final Integer param = paramStorage.getInteger(key, null);
                                if (param != null) {
                                    if (param != null) {
                                        json.put(key, param);
                                    }
                                    break params;
                                }
                            }
                            if (applicationId != null) {
                                json.put(key, applicationId);
                            }
                        }
                        // The secret is optional in this branch as well. A stored value or a
                        // non-null appInfo.secret is written, and otherwise the key is left out.
                        final String secret = appInfo.secret;
                        params:
                        {
                            String key = "secret";
                            final Class<?> objectClass = String.class;
                            if (objectClass == String.class) {
                                final String param = paramStorage.getString(key);
                                if (param != null) {
                                    if (param != null) {
                                        json.put(key, param);
                                    }
                                    break params;
                                }
                            } else if (objectClass == Long.class) {
                                final Long param = paramStorage.getLong(key, null);
                                if (param != null) {
                                    if (param != null) {
                                        json.put(key, param);
                                    }
                                    break params;
                                }
                            } else if (objectClass == Integer.class) {
                                final Integer param = paramStorage.getInteger(key, null);
                                if (param != null) {
                                    if (param != null) {
                                        json.put(key, param);
                                    }
                                    break params;
                                }
                            }
                            if (secret != null) {
                                json.put(key, secret);
                            }
                        }
                    }
                    // os_version is always required. A stored value is used first, and otherwise
                    // the OS_VERSION value from deviceInfo must be non-null or the build throws
                    // IllegalArgumentException.
                    final DeviceInfoKey osVersionKey = DeviceInfo.DeviceInfoKey.OS_VERSION;
                    final String osVersion = deviceInfo.getValue(osVersionKey);
                    params:
                    {
                        String key = "os_version";
                        final Class<?> objectClass = String.class;
                        if (objectClass == String.class) {
                            final String param = paramStorage.getString(key);
                            if (param != null) {
                                if (param == null) {
                                    Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                    throw new IllegalArgumentException("Argument can't be null");
                                }
                                json.put(key, param);
                                break params;
                            }
                        } else if (objectClass == Long.class) {
                            final Long param = paramStorage.getLong(key, null);
                            if (param != null) {
                                if (param == null) {
                                    Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                    throw new IllegalArgumentException("Argument can't be null");
                                }
                                json.put(key, param);
                                break params;
                            }
                        } else if (objectClass == Integer.class) {
                            final Integer param = paramStorage.getInteger(key, null);
                            if (param != null) {
                                if (param == null) {
                                    Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                    throw new IllegalArgumentException("Argument can't be null");
                                }
                                json.put(key, param);
                                break params;
                            }
                        }
                        if (osVersion == null) {
                            Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                            throw new IllegalArgumentException("Argument can't be null");
                        }
                        json.put(key, osVersion);
                    }
                    // application_version follows the same required rule, using the APP_VERSION
                    // value from deviceInfo as the fallback.
                    final DeviceInfoKey appVersionKey = DeviceInfo.DeviceInfoKey.APP_VERSION;
                    final String appVersion = deviceInfo.getValue(appVersionKey);
                    params:
                    {
                        String key = "application_version";
                        final Class<?> objectClass = String.class;
                        if (objectClass == String.class) {
                            final String param = paramStorage.getString(key);
                            if (param != null) {
                                if (param == null) {
                                    Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                    throw new IllegalArgumentException("Argument can't be null");
                                }
                                json.put(key, param);
                                break params;
                            }
                        } else if (objectClass == Long.class) {
                            final Long param = paramStorage.getLong(key, null);
                            if (param != null) {
                                if (param == null) {
                                    Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                    throw new IllegalArgumentException("Argument can't be null");
                                }
                                json.put(key, param);
                                break params;
                            }
                        } else if (objectClass == Integer.class) {
                            final Integer param = paramStorage.getInteger(key, null);
                            if (param != null) {
                                if (param == null) {
                                    Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                    throw new IllegalArgumentException("Argument can't be null");
                                }
                                json.put(key, param);
                                break params;
                            }
                        }
                        if (appVersion == null) {
                            Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                            throw new IllegalArgumentException("Argument can't be null");
                        }
                        json.put(key, appVersion);
                    }
                    // Locale.getLanguage returns an empty string rather than null when no language
                    // is set, so the fallback here can be "" and still pass the null check.
                    final String language = deviceInfo.getLocale().getLanguage();
                    params:
                    {
                        String key = "language";
                        final Class<?> objectClass = String.class;
                        if (objectClass == String.class) {
                            final String param = paramStorage.getString(key);
                            if (param != null) {
                                if (param == null) {
                                    Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                    throw new IllegalArgumentException("Argument can't be null");
                                }
                                json.put(key, param);
                                break params;
                            }
                        } else if (objectClass == Long.class) {
                            final Long param = paramStorage.getLong(key, null);
                            if (param != null) {
                                if (param == null) {
                                    Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                    throw new IllegalArgumentException("Argument can't be null");
                                }
                                json.put(key, param);
                                break params;
                            }
                        } else if (objectClass == Integer.class) {
                            final Integer param = paramStorage.getInteger(key, null);
                            if (param != null) {
                                if (param == null) {
                                    Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                    throw new IllegalArgumentException("Argument can't be null");
                                }
                                json.put(key, param);
                                break params;
                            }
                        }
                        if (language == null) {
                            Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                            throw new IllegalArgumentException("Argument can't be null");
                        }
                        // The literal matches key, so the fallback lands under the same "language"
                        // name as a stored override.
                        json.put("language", language);
                    }
                    // platform defaults to the constant "android" unless a stored value exists.
                    // objectClass is String.class, so only the getString lookup runs, and the Long
                    // and Integer arms, which would also write "android" on null, are not entered.
                    params:
                    {
                        String key = "platform";
                        final Class<?> objectClass = String.class;
                        if (objectClass == String.class) {
                            final String param = paramStorage.getString(key);
                            if (param != null) {
                                if (param == null) {
                                    Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                    throw new IllegalArgumentException("Argument can't be null");
                                }
                                json.put(key, param);
                                break params;
                            }
                        } else if (objectClass == Long.class) {
                            final Long param = paramStorage.getLong(key, null);
                            if (param == null) {
                                json.put(key, "android");
                            } else {
                                if (param == null) {
                                    Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                    throw new IllegalArgumentException("Argument can't be null");
                                }
                                json.put(key, param);
                            }
                            break params;
                        } else if (objectClass == Integer.class) {
                            final Integer param = paramStorage.getInteger(key, null);
                            if (param == null) {
                                json.put(key, "android");
                            } else {
                                if (param == null) {
                                    Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", key));
                                    throw new IllegalArgumentException("Argument can't be null");
                                }
                                json.put(key, param);
                            }
                            break params;
                        }
                        json.put(key, "android");
                    }
                } else {
                    // Used when parameter storage is off or missing. The same required and
                    // optional rules apply as in the branch above, but values come straight from
                    // settings, deviceInfo and appInfo.
                    final DeviceInfo deviceInfo = this.deviceInfo;
                    final SettingsProvider settings = this.settings;
                    final AppInfo appInfo = this.appInfo;

                    // Example: with no last user the body gets "last_user_id":"" and no login
                    // time. With a user whose id is set but whose time is null, only last_user_id
                    // is written.
                    final Pair<String, Long> user = settings.getLastUser();
                    if (user != null) {
                        if (user.first != null) {
                            json.put("last_user_id", user.first);
                        }
                        if (user.second != null) {
                            json.put("last_user_login_time", user.second);
                        }
                    } else {
                        json.put("last_user_id", "");
                    }

                    // Tracking on with a null SYSTEM_ID aborts the whole build through
                    // IllegalArgumentException instead of sending without the field.
                    if (settings.isEnabled("notify_device_id_tracking")) {
                        final String systemId = deviceInfo.getValue(DeviceInfoKey.SYSTEM_ID);
                        if (systemId == null) {
                            Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", "system_id"));
                            throw new IllegalArgumentException("Argument can't be null");
                        }
                        json.put("system_id", systemId);
                    }

                    // A null or empty name makes application_id and secret mandatory and writes
                    // the name only when it is non-null. A non-empty name is written and makes the
                    // id and secret optional.
                    if (TextUtils.isEmpty(appInfo.getApplicationName())) {
                        final String appName = appInfo.getApplicationName();
                        if (appName != null) {
                            json.put("application", appName);
                        }
                        final String applicationId = appInfo.applicationId;
                        if (applicationId == null) {
                            Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", "application_id"));
                            throw new IllegalArgumentException("Argument can't be null");
                        }
                        json.put("application_id", applicationId);
                        final String secret = appInfo.secret;
                        if (secret == null) {
                            Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", "secret"));
                            throw new IllegalArgumentException("Argument can't be null");
                        }
                        json.put("secret", secret);
                    } else {
                        final String applicationName = appInfo.getApplicationName();
                        if (applicationName == null) {
                            Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", "application"));
                            throw new IllegalArgumentException("Argument can't be null");
                        }
                        json.put("application", applicationName);
                        final String applicationId = appInfo.applicationId;
                        if (applicationId != null) {
                            json.put("application_id", applicationId);
                        }
                        final String secret = appInfo.secret;
                        if (secret != null) {
                            json.put("secret", secret);
                        }
                    }

                    // os_version, application_version and language are always required, and a null
                    // value is logged and thrown. platform is always the constant "android" here.
                    final String osVersion = deviceInfo.getValue(DeviceInfoKey.OS_VERSION);
                    if (osVersion == null) {
                        Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", "os_version"));
                        throw new IllegalArgumentException("Argument can't be null");
                    }
                    json.put("os_version", osVersion);
                    final String applicationVersion = deviceInfo.getValue(DeviceInfoKey.APP_VERSION);
                    if (applicationVersion == null) {
                        Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", "application_version"));
                        throw new IllegalArgumentException("Argument can't be null");
                    }
                    json.put("application_version", applicationVersion);
                    final String language = deviceInfo.getLocale().getLanguage();
                    if (language == null) {
                        Log.error("NotifyApiRequestBase", String.format(Locale.US, "Argument %s can't be null", "language"));
                        throw new IllegalArgumentException("Argument can't be null");
                    }
                    json.put("language", language);
                    json.put("platform", "android");
                }

                // fill json groups
                putGroups(json, groups);

                // The length is measured in encoded bytes, not characters, so text that needs
                // several UTF-8 bytes per character counts more toward the limit.
                final byte[] result = json.toString().getBytes("UTF-8");
                final int length = result.length;
                // The body fits, so the batch and its bytes are cached together, letting the next
                // call reuse them if storage returns this same list.
                if (length < MAX_JSON_SIZE) {
                    pendingEvents = uploadedEventsLocal;
                    preparedJson = result;
                    return result;
                } else {
                    // Integer division sets how much to shrink, with a minimum divisor of 2. A
                    // 600000-byte body gives 600000/500000 = 1, raised to 2, so a query limit of
                    // 500 becomes 250. A 2600000-byte body gives 5, so 500 becomes 100.
                    final int modifier = Math.max(length / MAX_JSON_SIZE, 2);
                    curMaxQueryCount /= modifier;
                    // Repeated division can reach zero, for example 1/2 = 0. At that point no
                    // smaller batch can be asked for, and the build fails with a ClientException.
                    if (curMaxQueryCount == 0) {
                        throw new ClientException("Failed to adjust json size", ClientException.ErrorType.DEFAULT);
                    }
                    // The new query passes null instead of the pending list, so the new batch is
                    // rebuilt from scratch. maxUploadCount stays the same, and only the number of
                    // events fed to the grouper shrinks.
                    events = eventsStorage.queryEvents(curMaxQueryCount, null);
                    // The smaller query can come back empty, and that ends the build the same way
                    // as an empty first query.
                    if (events.isEmpty()) {
                        Log.debug("EventsApiRequest", "There are no available events for upload");
                        throw new EmptyEventsException();
                    } else {
                        // Logs the oversize length, the limit and the reduced query count before
                        // the next round regroups the smaller batch.
                        Log.info("EventsApiRequest", "Json data size: %d (max: %d, max count: %d)", length, MAX_JSON_SIZE, curMaxQueryCount);
                    }
                }
            } catch (JSONException e) {
                // JSON write failures from both the header fields and putGroups surface to callers
                // as ClientException.
                throw new ClientException(e);
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this path is not expected to run. If
                // it does, the exception text becomes the ClientException message.
                throw new ClientException(e.toString(), ClientException.ErrorType.DEFAULT);
            }
        }

        // Reached only when all MAX_GENERATION_ITERATIONS rounds produced a body at or above
        // MAX_JSON_SIZE without the query count reaching zero first.
        throw new ClientException("Failed to adjust json size (after all iterations)", ClientException.ErrorType.DEFAULT);
    }

    /**
     * Signals that storage had nothing to upload. Because it is a ClientException, it travels out
     * of buildBody and through the base execute, where sendRequest catches this exact type and
     * turns it into an OK response.
     */
    static class EmptyEventsException extends ClientException {
        EmptyEventsException() {
            super("No data for events request provided", ErrorType.DEFAULT);
        }
    }
}
