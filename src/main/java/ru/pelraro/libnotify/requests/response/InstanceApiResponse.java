/*
 * Response to instance registration, carrying an optional Config on top of the common status
 * fields. Every Config field is boxed, so a setting that was never set stays null. Values are read
 * only through static accessors that take the Config instance as an argument.
 */
package ru.pelraro.libnotify.requests.response;

import ru.pelraro.libnotify.requests.InstanceApiRequest;
import ru.pelraro.notify.core.utils.Gsonable;

/**
 * Ответ от сервера при регистрации инстанса.
 */
public class InstanceApiResponse extends NotifyApiResponseBase<InstanceApiRequest> {

    /**
     * Each accessor returns the raw field with no default or conversion, so callers must handle
     * null for an absent setting; passing a null Config throws NullPointerException.
     */
    public static final class Config implements Gsonable {
        private Long update_timeout;
        private Integer gcm_delay_after_signout;
        private Integer refresh_push_token_timeout;
        private Long upload_events_timeout;
        private Integer max_events_per_upload;
        private Long events_split_interval;
        private Integer notify_content_timeout;
        private Integer upload_events;
        private Integer save_permanent_events;
        private Integer use_aggregation;
        private Integer use_keep_activity;
        private Integer use_keep_toast;
        private Integer use_restore_content;
        private Integer use_inapp;
        private Integer restrict_background_optimization;

        private Long inapp_global_show_timeout;
        private Long inapp_fetch_timeout;
        private Long inapp_force_fetch_timeout;

        /**
         * The private constructor keeps other classes from creating a Config with new.
         */
        private Config() {
        }

        public static Long getUpdateTimeout(Config config) {
            return config.update_timeout;
        }

        public static Integer getGcmDelayAfterSignout(Config config) {
            return config.gcm_delay_after_signout;
        }

        public static Integer getRefreshPushTokenTimeout(Config config) {
            return config.refresh_push_token_timeout;
        }

        public static Long getUploadEventsTimeout(Config config) {
            return config.upload_events_timeout;
        }

        public static Integer getMaxEventsPerUpload(Config config) {
            return config.max_events_per_upload;
        }

        public static Long getEventsSplitInterval(Config config) {
            return config.events_split_interval;
        }

        public static Integer getNotifyContentTimeout(Config config) {
            return config.notify_content_timeout;
        }

        public static Integer getUploadEvents(Config config) {
            return config.upload_events;
        }

        public static Integer getSavePermanentEvents(Config config) {
            return config.save_permanent_events;
        }

        public static Integer getUseAggregation(Config config) {
            return config.use_aggregation;
        }

        public static Integer getUseKeepActivity(Config config) {
            return config.use_keep_activity;
        }

        public static Integer getUseKeepToast(Config config) {
            return config.use_keep_toast;
        }

        public static Integer getUseRestoreContent(Config config) {
            return config.use_restore_content;
        }

        public static Integer getUseInapp(Config config) {
            return config.use_inapp;
        }

        public static Integer getRestrictBackgroundOptimization(Config config) {
            return config.restrict_background_optimization;
        }

        public static Long getInappGlobalShowTimeout(Config config) {
            return config.inapp_global_show_timeout;
        }

        public static Long getInappFetchTimeout(Config config) {
            return config.inapp_fetch_timeout;
        }

        public static Long getInappForceFetchTimeout(Config config) {
            return config.inapp_force_fetch_timeout;
        }
    }

    /**
     * Stays null unless set, and the accessors dereference the Config they receive, so check this
     * field before passing it to them.
     */
    public Config config;
}
