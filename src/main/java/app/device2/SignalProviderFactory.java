/*
 * Maps one SignalType to a new BaseSignal that reads it. Each call first fetches the system
 * services and builds the shared helpers: two caches, display and package sources, and a cell
 * provider. This happens whether or not the chosen type uses them. The switch then picks the
 * constructor and hands over what it needs. Types built in one call would share these instances,
 * but nothing is kept between calls.
 */
package app.device2;

import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import app.signal.CellProvider;
import app.signal.Environment2;
import app.signal.LogHelper;
import app.signal.MapInit;
import app.signal.PackageInfoSource;
import app.signal.Providers;
import app.signal.Scheduler;
import app.signal.SchedulerProvider;
import app.signal.SignalCacheFactory;
import app.signal.SignalSource;
import app.signal.StorageScope;
import network.request.BaseRequest;
import parameters.DeviceIdProvider;
import parameters.SignalType;

import java.util.Objects;
import java.util.Set;

public final class SignalProviderFactory {
    /**
     * set is forwarded unchanged to the signals built with it, such as SignalTypes, WifiInfo and
     * Location. The Compromised and PhoneLastCall cases call getPriority or getAudioFocusMode on
     * request, so they need it non-null. rsaKeyEnabled is used only by the RSA key case.
     */
    public static BaseSignal<?> createProvider(Set<SignalType> set, SignalType parameterType, Context context, BaseRequest<?> request, Environment2 environment, LogHelper logHelper, DeviceIdProvider deviceIdProvider, boolean rsaKeyEnabled) {
        // The service names are the string values of the Context service constants.
        // getSystemService returns null for an absent service, and those nulls are passed on to
        // providers that check them, such as HardwareIdProvider and SimCardProvider.
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        LocationManager locationManager = (LocationManager) context.getSystemService("location");
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        // Every call fails with NullPointerException when no audio service exists, even for types
        // that never use it.
        Objects.requireNonNull(audioManager);
        TelecomManager telecomManager = (TelecomManager) context.getSystemService("telecom");
        DisplayInfoSource displayInfoSource = new DisplayInfoSource(context);
        Scheduler scheduler = SchedulerProvider.getDefault();
        MapInit mapInit = new MapInit(context, scheduler);
        PackageInfoSource packageInfoSource = new PackageInfoSource(context);
        // signalSource uses the GLOBAL_RAM scope and signalSource2 the GLOBAL_SHARED_PREFERENCES
        // scope; each provider gets whichever cache its case passes.
        SignalSource signalSource = SignalCacheFactory.create(StorageScope.GLOBAL_RAM, context);
        SignalSource signalSource2 = SignalCacheFactory.create(StorageScope.GLOBAL_SHARED_PREFERENCES, context);
        CellProvider cellProvider = Providers.getCellProvider(context);

        // A null parameterType makes this switch throw NullPointerException before any case runs.
        return switch (parameterType) {
            case SignalTypes -> new SignalTypesSignal(set);
            case AppContext -> new AppContextSignal(request, context);
            case DeveloperTools -> new DeveloperToolsSignal(context);
            case UnknownSources -> new UnknownSourcesSignal(context);
            case PackageInfo -> new PackageSignal(context, request);
            case GooglePlayProtect -> new PlayProtectSignal(context, signalSource);
            case Emulator -> new EmulatorSignal(context, signalSource, telephonyManager, request);
            case TIMESTAMP -> new TimestampSignal();
            case HardwareID -> new HardwareIdProvider(context, telephonyManager);
            case SIM_ID -> new SimSubscriberSignal(context, telephonyManager);
            case PhoneNumber -> new PhoneNumberSignal(context, telephonyManager);
            case PhoneNumbers -> new PhoneNumbersSignal(context);
            case DeviceModel -> new DeviceModelProvider();
            case DeviceSystemName -> new OsNameSignal();
            case DeviceSystemVersion -> new OsVersionSignal();
            case Languages -> new LanguagesSignal();
            case WiFiMacAddress -> new WifiMacSignal(context);
            // The four Wi-Fi sources share the one wifiManager fetched above, which may be null.
            case WifiInfo -> new NetworkSignalCollector(set, new WifiManagerSource(context, wifiManager), new WifiScanSource(wifiManager), new WifiConfigSource(wifiManager), new WifiSignal(wifiManager));
            // This cell signal, like CellIdentities, AgentSignalStrengthCellular and
            // AgentSignalTypeCellular, shares cellProvider, the GLOBAL_RAM cache and logHelper.
            case CellTowerId -> new CellTowerIdProvider(context, signalSource, cellProvider, logHelper);
            case CellIdentities -> new CellIdentitiesSignal(context, signalSource, cellProvider, logHelper);
            case LocationAreaCode -> new LocationAreaCodeSignal(context, telephonyManager);
            case ScreenSize -> new ScreenSizeSignal(context);
            case CollectedData -> new CollectorSignal(set, context);
            case MCC -> new MccSignal(context, telephonyManager);
            case MNC -> new SimOperatorCollector(context, telephonyManager);
            case AppKey -> new AppKeySignal(signalSource2);
            case SDK_VERSION -> new SdkVersionSignal();
            case Compromised -> new CompromisedSignal(context, request.getPriority(), mapInit, packageInfoSource, environment, logHelper);
            case MultitaskingSupported -> new MultitaskingSignal();
            case AdvertiserId -> new AdvertiserIdSignal(context, signalSource2);
            case AppSetIdScopeApp -> new AppSetIdScopeAppSignal(context, signalSource2);
            case AppSetIdScopeDeveloper -> new AppSetIdScopeDeveloperSignal(context, signalSource2);
            case OS_ID -> new AndroidIdSignal(context);
            // Location gets a fresh GLOBAL_RAM cache of its own rather than signalSource. Every
            // sub-provider except PassiveLocationProvider shares signalSource2 and
            // deviceIdProvider. GpsLocationProvider, for one, takes its cache lifetime from
            // deviceIdProvider.
            case Location -> new SignalCollector(set, context, SignalCacheFactory.create(StorageScope.GLOBAL_RAM, context), deviceIdProvider, locationManager, new NetworkLocationProvider(context, signalSource2, locationManager, deviceIdProvider), new GpsLocationProvider(context, signalSource2, locationManager, deviceIdProvider), new CellLocationProvider(context, signalSource2, locationManager, deviceIdProvider), new WifiLocationProvider(context, signalSource2, locationManager, deviceIdProvider), new BluetoothLocationProvider(context, signalSource2, locationManager, deviceIdProvider), new SensorLocationProvider(context, signalSource2, locationManager, deviceIdProvider), new LocationDetailProvider(context, signalSource2, locationManager, deviceIdProvider), new LocationMetricProvider(context, signalSource2, locationManager, deviceIdProvider), new PassiveLocationProvider(context, locationManager), new FusedLocationProvider(context, signalSource2, locationManager, deviceIdProvider));
            case RSA_ApplicationKey -> new RsaKeySignal(context, rsaKeyEnabled);
            case AgentBrand -> new AgentBrandSignal();
            case AgentBootTime -> new BootTimeSignal();
            case TimeZone -> new TimeZoneProvider();
            case SupportedAPILevel -> new ApiLevelSignal();
            case OSCodeName -> new OsCodeNameSignal();
            case AgentAppInfo -> new AgentAppInfoSignal(context, request);
            case OSFontsNumber -> new OsFontsNumberSignal(signalSource);
            // OSFontsNumber and OSFontsHash share signalSource; OsFontsHashProvider only returns
            // what that cache holds.
            case OSFontsHash -> new OsFontsHashProvider(signalSource);
            case ScreenColorDepth -> new ScreenColorDepthSignal(context);
            case TimeZoneDSTOffset -> new TimeZoneDstOffsetProvider();
            case SimCard -> new SimCardProvider(signalSource, telephonyManager);
            case AgentSignalStrengthCellular -> new AgentSignalStrengthCellularSignal(context, signalSource, cellProvider, logHelper);
            case AgentConnectionType -> new AgentConnectionTypeSignal(connectivityManager);
            case AgentSignalTypeCellular -> new AgentSignalTypeCellularSignal(context, signalSource, cellProvider, logHelper);
            case LocalIPv4 -> new LocalIpv4Signal();
            case LocalIPv6 -> new LocalIpv6Signal();
            case DnsIP -> new DnsIpSignal(connectivityManager);
            case RdpConnection -> new RdpConnectionSignal(context);
            // The duration signal wraps its own new RdpConnectionSignal, not one shared with the
            // RdpConnection case.
            case RdpConnectionDuration -> new RdpConnectionDurationSignal(new RdpConnectionSignal(context));
            case LocationHash -> new LocationHashProvider();
            case ApplicationMD5 -> new ApplicationMd5Signal(context, signalSource, request);
            case InstallationSource -> new InstallationSourceSignal(context);
            case PhoneCallState -> new PhoneCallStateSignal(context);
            case PhoneCallDirection -> new PhoneCallDirectionSignal(context);
            // AudioControllerFactory chooses the audio monitor from the API level and the
            // request's audio focus mode.
            case PhoneLastCall -> new PhoneLastCallSignal(context, telecomManager, AudioControllerFactory.create(context, audioManager, request.getAudioFocusMode()), logHelper);
            case GoogleServicesParameters -> new GoogleServicesParametersSignal(set, context, signalSource);
            case AccessibilityServices -> new AccessibilitySignal(context);
            case AuthenticationInfo -> new AuthenticationInfoSignal(context);
            // ShareScreen and ShareScreenInfo are both backed by displayInfoSource, which
            // ShareScreenInfoProvider reads as a CellListSource.
            case ShareScreen -> new ScreenSharingSignal(displayInfoSource);
            case ShareScreenInfo -> new ShareScreenInfoProvider(displayInfoSource);
            case Debugger -> new DebuggerSignal(context);
            case VpnConnection -> new VpnConnectionProvider(context);
            case VpnApps -> new VpnAppsSignal(packageInfoSource, signalSource);
            case BootId -> new BootIdSignal();
            case BootCount -> new BootCountSignal(context);
            case Permissions -> new PermissionsSignal(set);
            case SimIdentity -> new SimIdentitySignal(set, context);
            case PhoneESimInfo -> new PhoneEsimInfoSignal(context);
            case CameraUse -> new CameraUseSignal(context);
            case UnsafeInstall -> new UnsafeInstallSignal(context);
            case ScreenshotCounter -> {
                try {
                    // A PermissionException2 from start is swallowed, so a ScreenshotCounter is
                    // returned even when counting could not begin.
                    ScreenshotCounter.start(context);
                } catch (PermissionException2 ignored) {
                }
                yield new ScreenshotCounter();
            }
            case GoogleID -> new GoogleAccountSignal(context);
            // Types without a case here fail with IllegalArgumentException naming the type.
            default -> throw new IllegalArgumentException("Not found provider for parameter type: " + parameterType);
        };
    }
}
