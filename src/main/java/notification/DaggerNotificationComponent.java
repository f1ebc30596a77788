package notification;

import app.di.AppNotificationSourceImpl;
import app.di.CompositeFactory;

import app.core3.AppUtils;
import app.core3.ColorParser;
import app.core3.ResourceProvider;

import app.settings.AppPreferences;
import app.di.singletons.SingletonFactory;
import app.di.singletons.InAppNotificationStore;
import app.errorlogging.ErrorLogger;
import app.toast.ToastColorPresenter;
import app.notification2.AppNotificationFactory;
import app.notification2.ReceiptFactory;
import app.di.AppNotificationSource;
import app.core3.DeviceUtils;

import uz.h_2;
import uz.i_2;

/**
 * Builds the notification component from a single AppUtils instance obtained through factory().
 */
public final class DaggerNotificationComponent {

    public static NotificationComponent.Factory factory() {
        return new DaggerNotificationComponent.FactoryImpl();
    }

    private static final class NotificationComponentImpl implements NotificationComponent {

        /**
         * Refers back to this same instance; nothing in the shown code reads it.
         */
        private final DaggerNotificationComponent.NotificationComponentImpl self = this;

        i_2<InAppNotificationStore> inAppNotificationStore;

        i_2<AppPreferences> appPreferencesProvider;

        i_2<DeviceUtils> deviceUtilsProvider;

        i_2<AppNotificationSourceImpl> appNotificationSourceImplProvider;

        i_2<AppNotificationSource> appNotificationSourceProvider;

        i_2<ColorParser> colorParserProvider;

        i_2<ErrorLogger> errorLoggerProvider;

        i_2<ToastColorPresenter> toastColorPresenterProvider;

        i_2<ResourceProvider> resourceProviderProvider;

        i_2<AppNotificationFactory> appNotificationBuilderProvider;

        NotificationComponentImpl(AppUtils appUtils) {
            this.initialize(appUtils);
        }

        @SuppressWarnings("unchecked")
        private void initialize(AppUtils appUtils) {
            // The store is wrapped by uz.c_2.c, so getNotificationColors() returns the same
            // instance on every call.
            this.inAppNotificationStore = uz.c_2.c(SingletonFactory.getInstance());
            this.appPreferencesProvider = new NotificationComponentImpl.AppPreferencesProvider(appUtils);
            this.deviceUtilsProvider = new NotificationComponentImpl.DeviceUtilsProvider(appUtils);
            // Not wrapped here; single-instance behaviour comes from wrapping it under its
            // interface type on the next line.
            this.appNotificationSourceImplProvider = CompositeFactory.create(
                    inAppNotificationStore,
                    appPreferencesProvider,
                    deviceUtilsProvider);
            this.appNotificationSourceProvider = uz.c_2.c(appNotificationSourceImplProvider);
            this.colorParserProvider = new NotificationComponentImpl.ColorParserProvider(appUtils);
            this.errorLoggerProvider = new NotificationComponentImpl.ErrorLoggerProvider(appUtils);
            // Built and cached by uz.c_2.c but never exposed by this component's accessors.
            this.toastColorPresenterProvider = uz.c_2.c(ToastColorPresenterFactory.create(colorParserProvider, errorLoggerProvider));
            this.resourceProviderProvider = new NotificationComponentImpl.ResourceProviderProvider(appUtils);
            this.appNotificationBuilderProvider = uz.c_2.c(ReceiptFactory.create(deviceUtilsProvider, resourceProviderProvider));
        }

        @Override
        public InAppNotificationStore getNotificationColors() {
            return inAppNotificationStore.get();
        }

        @Override
        public AppNotificationFactory appNotificationBuilder() {
            return appNotificationBuilderProvider.get();
        }

        @Override
        public AppNotificationSource appNotificationInteractor() {
            return appNotificationSourceProvider.get();
        }

        private static final class AppPreferencesProvider implements i_2<AppPreferences> {

            private final AppUtils appUtils;

            AppPreferencesProvider(AppUtils appUtils) {
                this.appUtils = appUtils;
            }

            @Override
            public AppPreferences get() {
                return h_2.d(appUtils.appPrefs());
            }
        }

        private static final class DeviceUtilsProvider implements i_2<DeviceUtils> {

            private final AppUtils appUtils;

            DeviceUtilsProvider(AppUtils appUtils) {
                this.appUtils = appUtils;
            }

            @Override
            public DeviceUtils get() {
                return h_2.d(appUtils.deviceUtils());
            }
        }

        private static final class ColorParserProvider implements i_2<ColorParser> {

            private final AppUtils appUtils;

            ColorParserProvider(AppUtils appUtils) {
                this.appUtils = appUtils;
            }

            @Override
            public ColorParser get() {
                return h_2.d(appUtils.colorParser());
            }
        }

        private static final class ErrorLoggerProvider implements i_2<ErrorLogger> {

            private final AppUtils appUtils;

            ErrorLoggerProvider(AppUtils appUtils) {
                this.appUtils = appUtils;
            }

            @Override
            public ErrorLogger get() {
                return h_2.d(appUtils.errorLogger());
            }
        }

        private static final class ResourceProviderProvider implements i_2<ResourceProvider> {

            private final AppUtils appUtils;

            ResourceProviderProvider(AppUtils appUtils) {
                this.appUtils = appUtils;
            }

            @Override
            public ResourceProvider get() {
                return h_2.d(appUtils.resourceUtils());
            }
        }
    }

    private static final class FactoryImpl implements NotificationComponent.Factory {
        @Override
        public NotificationComponent create(AppUtils appUtils) {
            // Passes appUtils to h_2.b before any provider is built from it.
            h_2.b(appUtils);
            return new DaggerNotificationComponent.NotificationComponentImpl(appUtils);
        }
    }
}
