/*
 * Assembles a notification component from one AppUtils object and exposes three objects: an in-app
 * notification store, a notification builder and a notification source. factory().create()
 * null-checks AppUtils, and the component constructor runs initialize() once to chain the
 * providers. Nested Provider classes adapt the AppUtils accessors, CompositeFactory,
 * ToastColorPresenterFactory and ReceiptFactory combine them, and DoubleCheck caches the results.
 * Each public accessor calls get() on a DoubleCheck-wrapped provider, so repeated calls on one
 * component return the same object.
 */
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

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DaggerNotificationComponent {

    /**
     * Returns a new factory on each call. Every component it creates keeps its own caches, so the
     * store is shared only within one component.
     */
    public static NotificationComponent.Factory factory() {
        return new DaggerNotificationComponent.FactoryImpl();
    }

    private static final class NotificationComponentImpl implements NotificationComponent {

        private final DaggerNotificationComponent.NotificationComponentImpl self = this;

        /**
         * Cached store returned by getNotificationColors() and also handed to CompositeFactory in
         * initialize().
         */
        Provider<InAppNotificationStore> inAppNotificationStore;

        Provider<AppPreferences> appPreferencesProvider;

        /**
         * Unscoped adapter over appUtils.deviceUtils(), passed to both CompositeFactory and
         * ReceiptFactory.
         */
        Provider<DeviceUtils> deviceUtilsProvider;

        /**
         * Unscoped factory for the implementation; it is read only through the DoubleCheck wrapper
         * below.
         */
        Provider<AppNotificationSourceImpl> appNotificationSourceImplProvider;

        /**
         * Cached, and typed as the AppNotificationSource interface by way of a raw cast.
         */
        Provider<AppNotificationSource> appNotificationSourceProvider;

        Provider<ColorParser> colorParserProvider;

        Provider<ErrorLogger> errorLoggerProvider;

        Provider<ToastColorPresenter> toastColorPresenterProvider;

        Provider<ResourceProvider> resourceProviderProvider;

        Provider<AppNotificationFactory> appNotificationBuilderProvider;

        NotificationComponentImpl(AppUtils appUtils) {
            // AppUtils is not kept as a component field; only the nested adapter providers hold a
            // reference to it.
            this.initialize(appUtils);
        }

        /**
         * Assignment order matters because each provider must exist before a later create()
         * receives it. For example, deviceUtilsProvider must be set before CompositeFactory and
         * ReceiptFactory, and reordering would hand them null. The raw Provider cast on the source
         * line is what raises the unchecked warning.
         */
        @SuppressWarnings("unchecked")
        private void initialize(AppUtils appUtils) {
            // The store is wrapped by dagger.internal.DoubleCheck.provider, so getNotificationColors() returns the same
            // instance on every call.
            this.inAppNotificationStore = dagger.internal.DoubleCheck.provider(SingletonFactory.getInstance());
            this.appPreferencesProvider = new NotificationComponentImpl.AppPreferencesProvider(appUtils);
            this.deviceUtilsProvider = new NotificationComponentImpl.DeviceUtilsProvider(appUtils);
            this.appNotificationSourceImplProvider = CompositeFactory.create(
                    inAppNotificationStore,
                    appPreferencesProvider,
                    deviceUtilsProvider);
            // The raw cast lets the implementation's provider stand in for the interface type.
            // DoubleCheck then builds it once, on the first appNotificationInteractor() call.
            this.appNotificationSourceProvider = dagger.internal.DoubleCheck.provider((Provider) appNotificationSourceImplProvider);
            this.colorParserProvider = new NotificationComponentImpl.ColorParserProvider(appUtils);
            this.errorLoggerProvider = new NotificationComponentImpl.ErrorLoggerProvider(appUtils);
            // Built and cached by dagger.internal.DoubleCheck.provider but never exposed by this component's accessors.
            this.toastColorPresenterProvider = dagger.internal.DoubleCheck.provider(ToastColorPresenterFactory.create(colorParserProvider, errorLoggerProvider));
            this.resourceProviderProvider = new NotificationComponentImpl.ResourceProviderProvider(appUtils);
            // Cached builder made by ReceiptFactory from the device-utils and resource adapters.
            this.appNotificationBuilderProvider = dagger.internal.DoubleCheck.provider(ReceiptFactory.create(deviceUtilsProvider, resourceProviderProvider));
        }

        @Override
        public InAppNotificationStore getNotificationColors() {
            // The first call on a component creates the store; later calls return it.
            return inAppNotificationStore.get();
        }

        @Override
        public AppNotificationFactory appNotificationBuilder() {
            // The first call creates the builder, and later calls on this component reuse it.
            return appNotificationBuilderProvider.get();
        }

        @Override
        public AppNotificationSource appNotificationInteractor() {
            // Returns the cached source, created on the first call from the store, preferences and
            // device utils providers.
            return appNotificationSourceProvider.get();
        }

        /**
         * Each adapter wraps one AppUtils accessor and calls it on every get(). It throws a
         * NullPointerException via Preconditions when the accessor returns null, and it never
         * caches.
         */
        private static final class AppPreferencesProvider implements Provider<AppPreferences> {

            private final AppUtils appUtils;

            AppPreferencesProvider(AppUtils appUtils) {
                this.appUtils = appUtils;
            }

            @Override
            public AppPreferences get() {
                return Preconditions.checkNotNullFromComponent(appUtils.appPrefs());
            }
        }

        /**
         * Shared by two factories but uncached, so each factory may receive a different object if
         * deviceUtils() returns new ones.
         */
        private static final class DeviceUtilsProvider implements Provider<DeviceUtils> {

            private final AppUtils appUtils;

            DeviceUtilsProvider(AppUtils appUtils) {
                this.appUtils = appUtils;
            }

            @Override
            public DeviceUtils get() {
                return Preconditions.checkNotNullFromComponent(appUtils.deviceUtils());
            }
        }

        /**
         * Feeds only ToastColorPresenterFactory.
         */
        private static final class ColorParserProvider implements Provider<ColorParser> {

            private final AppUtils appUtils;

            ColorParserProvider(AppUtils appUtils) {
                this.appUtils = appUtils;
            }

            @Override
            public ColorParser get() {
                return Preconditions.checkNotNullFromComponent(appUtils.colorParser());
            }
        }

        /**
         * Paired with the color parser adapter as the second input to ToastColorPresenterFactory.
         */
        private static final class ErrorLoggerProvider implements Provider<ErrorLogger> {

            private final AppUtils appUtils;

            ErrorLoggerProvider(AppUtils appUtils) {
                this.appUtils = appUtils;
            }

            @Override
            public ErrorLogger get() {
                return Preconditions.checkNotNullFromComponent(appUtils.errorLogger());
            }
        }

        /**
         * Feeds only ReceiptFactory, which builds the notification builder.
         */
        private static final class ResourceProviderProvider implements Provider<ResourceProvider> {

            private final AppUtils appUtils;

            ResourceProviderProvider(AppUtils appUtils) {
                this.appUtils = appUtils;
            }

            @Override
            public ResourceProvider get() {
                return Preconditions.checkNotNullFromComponent(appUtils.resourceUtils());
            }
        }
    }

    private static final class FactoryImpl implements NotificationComponent.Factory {
        @Override
        public NotificationComponent create(AppUtils appUtils) {
            // Passes appUtils to Preconditions.checkNotNull before any provider is built from it.
            Preconditions.checkNotNull(appUtils);
            // Each create() gives an independent component with separate caches.
            return new DaggerNotificationComponent.NotificationComponentImpl(appUtils);
        }
    }
}
