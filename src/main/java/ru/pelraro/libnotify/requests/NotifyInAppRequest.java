/*
 * Describes the in-app fetch call. Request data comes either from current settings plus a list of
 * in-app timestamps or from JSON in a stored response, and the URL path is instance/<id>/inapp.
 * Each call carries a signature built from the sorted query parameters and the hashed instance
 * secret. createParams adds the user id when one is present, buildBody serializes the timestamp
 * list once and reuses the bytes, and parseResponse turns the reply into a NotifyInAppResponse.
 */
package ru.pelraro.libnotify.requests;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import internal.sdk.libnotify.settings.SettingsProvider;
import internal.sdk.core.platform.network.ApiConfig;
import internal.sdk.core.platform.network.RequestBuilder;
import internal.sdk.core.platform.common.RequestContext;

import ru.pelraro.libnotify.requests.response.NotifyInAppResponse;
import ru.pelraro.notify.core.requests.RawResponse;
import ru.pelraro.notify.core.requests.RequestParams;
import ru.pelraro.notify.core.requests.response.ResponseBase;
import ru.pelraro.notify.core.utils.ClientException;
import ru.pelraro.notify.core.utils.CryptoUtils;
import ru.pelraro.notify.core.utils.Gsonable;
import ru.pelraro.notify.core.utils.json.JsonParseException;
import ru.pelraro.notify.core.utils.json.JsonParser;

public final class NotifyInAppRequest extends NotifyApiRequestBase {

    private byte[] body;

    NotifyInAppRequest(RequestContext requestContext, ApiConfig apiConfig, RequestBuilder.Options requestOptions,
                       SettingsProvider settings, List<InAppTimestamp> inAppTimestamps) {
        // Without a last user the id becomes an empty string, which createParams later treats as
        // absent, so no user_id is sent.
        super(requestContext, apiConfig, requestOptions, new NotifyInAppRequestData(
            settings.getInstanceSecret(), settings.getLastUser() == null ? "" : settings.getLastUser().first, inAppTimestamps));
    }

    NotifyInAppRequest(RequestContext requestContext, ApiConfig apiConfig,
                       RequestBuilder.Options requestOptions, RawResponse response) {
        // Rebuilds the request data by parsing the response content as a NotifyInAppRequestData
        // JSON object.
        super(requestContext, apiConfig, requestOptions, JsonParser.<NotifyInAppRequestData>fromJson(
            response.content, NotifyInAppRequestData.class));
    }

    @Override
    protected final String signRequest(RequestParams params) throws UnsupportedEncodingException {
        NotifyInAppRequestData data = (NotifyInAppRequestData) this.data;

        final String uriPath = String.format("/%s", this.getPath());

        // Get request parameters in order
        Set<String> orderedParamSet = new TreeSet<String>();
        StringBuilder requestParams = new StringBuilder(params.getPrefix());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each entry becomes its key followed by its UTF-8 URL-encoded value with no
            // separator, so the set sorts on that joined string; params {b: "x y", a: "1"} give
            // "a1" then "bx+y".
            orderedParamSet.add(entry.getKey() + URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        // Add ordered request parameters to string
        for (String param : orderedParamSet) {
            requestParams.append(param);
        }

        // Add hashed secret to string and sign the result
        final String secret = CryptoUtils.hashSecret(data.instanceSecret);

        // The signed string is "/" plus the path from getPath, then the parameter prefix and the
        // sorted pairs, then the hashed secret, for example "/p" + prefix + "a1bx+y" + hash.
        final String signStr = String.format("%s%s%s", uriPath, requestParams.toString(), secret);
        return CryptoUtils.signQuery(signStr);
    }

    @Override
    protected final boolean isSignatureRequired() {
        return true;
    }

    @Override
    protected final ResponseBase parseResponse(String response) {
        return JsonParser.fromJson(response, NotifyInAppResponse.class);
    }

    @Override
    public final String getName() {
        return "inapp";
    }

    @Override
    protected final String getUrlPath() {
        return String.format(Locale.US, "%s/%s/%s", "instance", instanceData.getId(), getName());
    }

    @Override
    protected final RequestParams createParams() {
        RequestParams params = super.createParams();
        final NotifyInAppRequestData data = (NotifyInAppRequestData) this.data;
        // isEmpty covers both null and the empty string that the settings constructor uses when
        // there is no last user.
        if (!TextUtils.isEmpty(data.lastUserId)) {
            params.put("user_id", data.lastUserId);
        }
        return params;
    }

    @Override
    protected final byte[] buildBody() throws ClientException {

        // The body is built on the first call and cached in the field, so later calls return the
        // same bytes even if currentInApps changes afterwards.
        if (body == null) {

            final NotifyInAppRequestData data = (NotifyInAppRequestData) this.data;

            // The payload is one JSON object of the form {"current_inapps": [...]}, and parse or
            // encoding failures surface as ClientException.
            Map<String, List<InAppTimestamp>> json = new TreeMap<>();
            try {
                json.put("current_inapps", data.currentInApps);
                body = JsonParser.toJson(json).getBytes("UTF-8");
            } catch (final JsonParseException ex) {
                throw new ClientException(ex);
            } catch (final UnsupportedEncodingException ex) {
                throw new ClientException(ex.toString(), ClientException.ErrorType.DEFAULT);
            }
        }

        return body;
    }

    /**
     * One id and timestamp pair sent inside current_inapps; for id "a" and ts 7, toString gives
     * "InAppTimestamp(a,7)".
     */
    public static class InAppTimestamp implements Gsonable {
        private final String id;
        private final Long ts;

        /**
         * Для GSON
         */
        @SuppressWarnings("unused")
        private InAppTimestamp() {
            this.id = null;
            this.ts = null;
        }

        public InAppTimestamp(final String id, final Long ts) {
            this.id = id;
            this.ts = ts;
        }

        @Override
        public String toString() {
            return String.format(Locale.US,
                    "InAppTimestamp(%s,%s)", id, ts);
        }
    }
}
