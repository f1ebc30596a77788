/*
 * Keeps a live list of nearby Wi-Fi access points. It repeatedly requests scans, rebuilds the list
 * from each scan-results broadcast and, where the platform offers RTT ranging, attaches measured
 * distances to it. start() registers the broadcast receiver and launches a scan loop and an
 * optional ranging loop on the injected scope, and stop() undoes both. The receiver path, the
 * ranging path and collect() all read or replace _wifiData while holding its monitor. collect()
 * starts the collector on demand and returns a copy with first-seen and last-seen ages filled in.
 * The scan interval grows from 5 to 30 seconds while the scan success rate looks throttled.
 */
package ru.alneria.sdk.positioning.radar.internal

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.net.wifi.rtt.RangingRequest
import android.net.wifi.rtt.RangingResultCallback
import android.net.wifi.rtt.WifiRttManager
import android.os.Build
import android.os.SystemClock
import androidx.core.content.ContextCompat
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.alneria.sdk.Logger

/**
 * Encapsulates all Wi-Fi access-point related sensors.
 */
internal class WifiDataCollector(
  private val context: Context,
  private val wifiManager: WifiManager =
    context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager,
  private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob()),
) : DataCollector<List<WifiAccessPoint>> {

  // Throttling detection state
  private var isThrottlingDetected = false

  /**
   * Both lists hold elapsedRealtime stamps from the scan loop: one for each startScan call, and
   * one only for calls that returned true. detectThrottling prunes them.
   */
  private val scanRequestTimes: MutableList<Long> = mutableListOf()
  private val scanSuccessTimes: MutableList<Long> = mutableListOf()

  /**
   * Drops stamps more than 120000 ms old and recomputes the flag only once the window holds at
   * least four requests; with fewer, the previous flag stays. Example: 6 requests and 4 successes
   * give a rate of 0.667, which is below 0.75, so the flag is set and the loop waits 30 s.
   */
  private fun detectThrottling() {
    val currentTime = SystemClock.elapsedRealtime()
    val windowMs = 2 * 60000L

    scanRequestTimes.removeAll { currentTime - it > windowMs }
    scanSuccessTimes.removeAll { currentTime - it > windowMs }

    if (scanRequestTimes.size >= 4) {
      val successRate = scanSuccessTimes.size.toFloat() / scanRequestTimes.size
      isThrottlingDetected = successRate < 0.75 && scanRequestTimes.size > scanSuccessTimes.size
      Logger.v(
        "WiFi scan success rate: $successRate (${scanSuccessTimes.size}/${scanRequestTimes.size}), " +
          "throttling detected: $isThrottlingDetected"
      )
    }
  }

  /**
   * On Android R and later, the reported standard decides the result and the method returns early.
   * Below R, the standard is inferred from the band and capability tags. Examples: 5180 MHz with
   * "[ac]" gives 802.11ac, 2437 MHz without tags gives 802.11b/g, and anything at 6000 MHz or
   * above gives 802.11ax.
   */
  private fun getWifiStandard(scanResult: ScanResult): String {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      return when (scanResult.wifiStandard) {
        ScanResult.WIFI_STANDARD_LEGACY -> "IEEE 802.11a/b/g"
        ScanResult.WIFI_STANDARD_11N -> "IEEE 802.11n"
        ScanResult.WIFI_STANDARD_11AC -> "IEEE 802.11ac"
        ScanResult.WIFI_STANDARD_11AX -> "IEEE 802.11ax"
        ScanResult.WIFI_STANDARD_11AD -> "IEEE 802.11ad"
        else -> "IEEE 802.11"
      }
    }

    val frequency = scanResult.frequency

    return when {
      frequency >= 6000 -> "IEEE 802.11ax"

      frequency >= 5000 -> {
        when {
          scanResult.capabilities?.contains("[ax]") == true -> "IEEE 802.11ax"
          scanResult.capabilities?.contains("[ac]") == true -> "IEEE 802.11ac"
          scanResult.capabilities?.contains("[n]") == true -> "IEEE 802.11n"
          else -> "IEEE 802.11a"
        }
      }

      // Frequencies from 2501 up to 4999 MHz, and those below 2400, fall through to the generic
      // label.
      frequency in 2400..2500 -> {
        when {
          scanResult.capabilities?.contains("[ax]") == true -> "IEEE 802.11ax"
          scanResult.capabilities?.contains("[n]") == true -> "IEEE 802.11n"
          else -> "IEEE 802.11b/g"
        }
      }

      else -> "IEEE 802.11"
    }
  }

  /**
   * This gates only ranging; scanning is gated by hasPermissions. On Android 13 and later it
   * checks NEARBY_WIFI_DEVICES, otherwise fine location.
   */
  private fun hasRttPermissions(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      ContextCompat.checkSelfPermission(context, Manifest.permission.NEARBY_WIFI_DEVICES) ==
        PackageManager.PERMISSION_GRANTED
    } else {
      ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED
    }
  }

  /**
   * Resolved once on first use. It is null below Android P, or when the service is missing or is
   * not a WifiRttManager.
   */
  private val rttManager: WifiRttManager? by lazy {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      @Suppress("DEPRECATION")
      val rttManager =
        context.getSystemService(Context.WIFI_RTT_RANGING_SERVICE) as? WifiRttManager
      rttManager
    } else {
      null
    }
  }

  /**
   * True whenever rttManager resolved. It decides only whether start() launches the ranging loop.
   */
  private val isRttSupported: Boolean by lazy {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
      rttManager != null
  }

  // Wi-Fi data with thread-safe access
  private val _wifiData = MutableStateFlow<List<WifiAccessPoint>>(emptyList())

  /**
   * Read-only view that collect() and the ranging loop read; writes go through _wifiData under its
   * lock.
   */
  private val wifiData: StateFlow<List<WifiAccessPoint>> = _wifiData.asStateFlow()

  // Track last known RTT measurements for each BSSID
  private val rttMeasurements = mutableMapOf<String, RttMeasurement>()

  /**
   * The timestamp defaults to the moment the object is built, which is when the callback result is
   * processed. Both paths treat a measurement as fresh for 10 s from that moment.
   */
  private data class RttMeasurement(
    val distanceMm: Int,
    val timestampMs: Long = SystemClock.elapsedRealtime(),
  )

  // Track when we first and last saw each access point (in milliseconds since boot)
  private val accessPointFirstSeen = mutableMapOf<String, Long>()
  /**
   * Keyed by BSSID string. Entries are removed when an AP is missing from a scan, so an AP that
   * comes back gets a new first-seen time.
   */
  private val accessPointLastSeen = mutableMapOf<String, Long>()

  // Track collector state
  private val isCollectorActive = AtomicBoolean(false)

  /**
   * Every scan-results broadcast, whether or not this class requested the scan, rebuilds the list.
   * Registered without a handler, the receiver runs on the main thread.
   */
  private val wifiScanReceiver =
    object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        scanWifiAccessPoints()
      }
    }

  // Background jobs
  private var rttMeasurementJob: Job? = null
  private var wifiScanJob: Job? = null

  /**
   * Ranges only 802.11mc responders that appear both in the latest platform scan and in the given
   * list, capped at the platform's peer limit. A ranging failure resumes with an empty list, so
   * the rewrite below still clears distances older than 10 s.
   */
  private suspend fun performRttMeasurements(accessPoints: List<WifiAccessPoint>) {
    try {
      if (!hasRttPermissions()) return

      val rttManager = this.rttManager ?: return

      // Get access points from latest scan
      val scanResults = wifiManager.scanResults ?: return

      // Filter to only include 802.11mc responders that are also in our tracked access points
      val validTargets =
        scanResults.filter { result ->
          @Suppress("DEPRECATION")
          result.is80211mcResponder &&
            accessPoints.any { ap -> ap.macAddress == result.BSSID }
        }

      // With no eligible targets the method returns before touching the list, and the next scan
      // broadcast applies the freshness rule instead.
      if (validTargets.isEmpty()) return

      // Create ranging request
      val rangingRequest = RangingRequest.Builder().apply { addAccessPoints(validTargets.take(RangingRequest.getMaxPeers())) }.build()

      // Execute ranging with coroutines
      val results =
        suspendCancellableCoroutine<List<android.net.wifi.rtt.RangingResult>> { continuation ->
          rttManager.startRanging(
            rangingRequest,
            context.mainExecutor,
            object : RangingResultCallback() {
              // The isActive checks keep a late callback from resuming a continuation that was
              // already resumed or cancelled.
              override fun onRangingFailure(code: Int) {
                if (continuation.isActive) {
                  continuation.resume(emptyList()) { }
                }
              }

              override fun onRangingResults(results: List<android.net.wifi.rtt.RangingResult>) {
                if (continuation.isActive) {
                  continuation.resume(results) { }
                }
              }
            },
          )
          // Cancelling the coroutine leaves the ranging request running; its later callback fails
          // the isActive check and is dropped.
          continuation.invokeOnCancellation { }
        }

      // Process results
      val successfulResults =
        results.filter {
          // Failed results are not stored, so an earlier successful measurement for that AP stays
          // in the map until it ages past 10 s.
          it.status == android.net.wifi.rtt.RangingResult.STATUS_SUCCESS
        }

      // Update RTT measurements map
      synchronized(rttMeasurements) {
        // The key is the MAC's string form and must equal the scan's BSSID string, because both
        // paths look it up by ap.macAddress or BSSID.
        successfulResults.forEach { result ->
          rttMeasurements[result.macAddress.toString()] = RttMeasurement(distanceMm = result.distanceMm)
        }
      }

      // Update the current list with new RTT data
      synchronized(_wifiData) {
        // rttMeasurements is always locked inside _wifiData, the same order the scan path uses.
        // The scan path can therefore not swap the list between this read and the write below.
        val currentList = _wifiData.value
        val nowMs = SystemClock.elapsedRealtime()
        val updatedList =
          currentList.map { ap ->
            val rtt =
              synchronized(rttMeasurements) { rttMeasurements[ap.macAddress] }
                ?.takeIf { nowMs - it.timestampMs < 10_000L }
            // Only APs with a measurement younger than 10 s get a distance; the rest lose any
            // older one, as in the scan path.
            ap.copy(distanceMm = rtt?.distanceMm)
          }
        _wifiData.value = updatedList
      }
    } catch (e: SecurityException) {
      // Permissions can be revoked between hasRttPermissions and startRanging, so this is logged
      // and the loop continues.
      Logger.w("Security exception during RTT ranging", e)
    } catch (e: Exception) {
      // Coroutine cancellation must propagate so the ranging loop can stop; Kotlin's
      // CancellationException is this same JDK type.
      if (e is CancellationException) throw e
      Logger.w("Error during RTT ranging", e)
    }
  }

  /**
   * Needs all scan permissions. An empty scan returns early, so the previous list and its
   * seen-times survive; any other scan leaves exactly the APs of this scan in the list.
   */
  private fun scanWifiAccessPoints() {
    if (!hasPermissions()) return

    // Get scan results
    val scanResults = wifiManager.scanResults ?: return
    if (scanResults.isEmpty()) return

    val currentTimeMs = SystemClock.elapsedRealtime()

    // Track which BSSIDs were seen in this scan
    val seenBssids = mutableSetOf<String>()

    // Process scan results
    synchronized(_wifiData) {
      val currentData = _wifiData.value.associateBy { it.macAddress }.toMutableMap()

      scanResults.forEach { result ->
        val bssid = result.BSSID

        // Entries with a null or empty BSSID, or with that fixed address, are skipped entirely and
        // count as unseen.
        if (!bssid.isNullOrEmpty() && bssid != "02:00:00:00:00:00") {
          seenBssids.add(bssid)

          // Track timestamps
          if (!accessPointFirstSeen.containsKey(bssid)) {
            accessPointFirstSeen[bssid] = currentTimeMs
          }
          accessPointLastSeen[bssid] = currentTimeMs

          // Get RTT measurement if we have one and it's fresh
          val freshRttMeasurement =
            synchronized(rttMeasurements) { rttMeasurements[bssid] }?.let { measurement ->
              val ageMs = currentTimeMs - measurement.timestampMs
              // Example: measured at 1000 ms and scanned at 12000 ms gives an age of 11000, so the
              // distance becomes null.
              if (ageMs < 10_000L) { // 10 seconds
                measurement.distanceMm
              } else {
                null
              }
            }

          // Frequency arrives in MHz, so 2437 becomes 2.437 GHz. Both ages are placeholders that
          // collect() overwrites.
          val accessPoint =
            WifiAccessPoint(
              macAddress = bssid,
              rssi = result.level.toDouble(),
              lastSeenAgeMs = 0, // Will be set when collect() is called
              frequencyGhz = (result.frequency / 1000.0),
              standard = getWifiStandard(result),
              ssid =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                  result.wifiSsid?.toString()
                } else {
                  @Suppress("DEPRECATION")
                  result.SSID
                },
              firstSeenAgeMs = 0, // Will be set when collect() is called
              distanceMm = freshRttMeasurement,
            )

          // A BSSID repeated within one scan keeps its last result.
          currentData[bssid] = accessPoint
        }
      }

      // Remove APs not seen in this scan (they may have left range)
      val toRemove = currentData.keys.filter { it !in seenBssids }
      // Unseen APs also lose their seen-times; their RTT entries remain and expire by age.
      toRemove.forEach { bssid ->
        currentData.remove(bssid)
        accessPointLastSeen.remove(bssid)
        accessPointFirstSeen.remove(bssid)
      }

      // Publishing a new list instance is what StateFlow collectors observe.
      _wifiData.value = currentData.values.toList()
    }
  }

  /**
   * True only if all three permissions are granted; RTT permissions are checked separately.
   */
  override fun hasPermissions(): Boolean {
    return requiredPermissions().all { permission ->
      ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
  }

  override fun requiredPermissions(): List<String> =
    listOf(
      Manifest.permission.ACCESS_WIFI_STATE,
      Manifest.permission.CHANGE_WIFI_STATE,
      Manifest.permission.ACCESS_FINE_LOCATION,
    )

  fun start() {
    // getAndSet makes a second or concurrent call return before registering the receiver twice.
    if (isCollectorActive.getAndSet(true)) return

    // Start periodic scanning and RTT jobs
    // Note: isCollectorActive is already true at this point

    // Register scan receiver
    val intentFilter =
      IntentFilter().apply {
        addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
      }
    // The receiver is registered before the permission check. When permissions are missing,
    // start() unregisters it and clears the flag before returning, so a later call can retry.
    context.registerReceiver(wifiScanReceiver, intentFilter)

    // Start Wi-Fi scan job
    if (hasPermissions()) {
      // Scans run only while the flag is true, so the flag must already be set before the loop
      // starts.
      startWifiScanJob()
    } else {
      Logger.w("Cannot start WiFi data collection: missing permissions")
      context.unregisterReceiver(wifiScanReceiver)
      isCollectorActive.set(false)
      return
    }

    // Start RTT measurement job
    if (isRttSupported) {
      // The ranging loop reads wifiData, which stays empty until the first scan broadcast.
      startRttMeasurementJob()
    }
  }

  fun stop() {
    // The flag is cleared first, so each loop exits at its next check even before cancel() reaches
    // it.
    if (!isCollectorActive.getAndSet(false)) return

    // Stop periodic jobs
    // Note: isCollectorActive is already false when cancelling jobs

    // Unregister receiver
    try {
      // Unregistering a receiver that is not registered throws IllegalArgumentException, which is
      // swallowed.
      context.unregisterReceiver(wifiScanReceiver)
    } catch (_: IllegalArgumentException) {
      // Receiver was not registered, ignore
    }

    // Cancel jobs
    wifiScanJob?.cancel()
    // The list and seen-times are kept, so a collect() after stop() still sees the last scan
    // unless it restarts the collector.
    rttMeasurementJob?.cancel()
    wifiScanJob = null
    rttMeasurementJob = null
  }

  /**
   * Starts the collector when it is inactive and permitted, then returns null for an empty list.
   * Otherwise it returns copies stamped with ages computed at one shared instant.
   */
  override fun collect(): List<WifiAccessPoint>? {
    // Ensure collector is started when collect() is called
    if (!isCollectorActive.get() && hasPermissions()) {
      start()
    }

    val currentTimeMs = SystemClock.elapsedRealtime()

    return synchronized(_wifiData) {
      val wifiList = wifiData.value
      if (wifiList.isNotEmpty()) {
        wifiList.map { ap ->
          val firstSeen = accessPointFirstSeen[ap.macAddress] ?: currentTimeMs
          val lastSeen = accessPointLastSeen[ap.macAddress] ?: currentTimeMs

          val firstSeenAge = (currentTimeMs - firstSeen).toPositiveIntOrNull()
          val lastSeenAge = (currentTimeMs - lastSeen).toPositiveIntOrNull()

          // Drop entries whose age is too large for an Int; a zero age keeps them
          if (firstSeenAge == null && currentTimeMs > firstSeen) {
            accessPointFirstSeen.remove(ap.macAddress)
          }
          if (lastSeenAge == null && currentTimeMs > lastSeen) {
            accessPointLastSeen.remove(ap.macAddress)
          }

          ap.copy(
            firstSeenAgeMs = firstSeenAge,
            lastSeenAgeMs = lastSeenAge,
          )
        }
      } else {
        null
      }
    }
  }

  /**
   * Waits 3 s after each pass and 2 s after an error, and skips ranging while no APs are known.
   */
  private fun startRttMeasurementJob() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return

    rttMeasurementJob =
      coroutineScope.launch {
        while (isCollectorActive.get() && isActive) {
          try {
            val currentAps = wifiData.value
            if (currentAps.isNotEmpty()) {
              performRttMeasurements(currentAps)
            }

            // Wait before next measurement
            delay(3.seconds)
          } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.w("Error during RTT measurement", e)
            delay(2.seconds)
          }
        }
      }
  }

  /**
   * startScan only requests a scan; results arrive later through wifiScanReceiver. After an
   * unexpected error the loop retries after 1 s.
   */
  private fun startWifiScanJob() {
    wifiScanJob =
      coroutineScope.launch {
        while (isCollectorActive.get() && isActive) {
          try {
            val currentTime = SystemClock.elapsedRealtime()

            scanRequestTimes.add(currentTime)

            @Suppress("DEPRECATION")
            val scanSuccess = wifiManager.startScan()
            if (scanSuccess) {
              scanSuccessTimes.add(currentTime)
            }
            // This runs after every request, accepted or not, so a streak of rejected scans also
            // recomputes the flag.
            detectThrottling()

            // Example: 4 accepted scans out of 4 give a rate of 1.0, so the flag stays clear and
            // the loop waits 5 s.
            val scanInterval = if (isThrottlingDetected) 30.seconds else 5.seconds
            delay(scanInterval)
          } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.w("Error during WiFi scan", e)
            delay(1.seconds)
          }
        }
      }
  }
}
