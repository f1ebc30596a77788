package app.device

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import java.nio.charset.Charset
import java.util.UUID
import javax.net.ssl.HttpsURLConnection

object DeviceInfo {
    /**
     * Built once on first access to deviceDescriptor, then reused for the life of the process.
     */
    private val deviceDescriptorLazy = lazy { describeDevice() }
    /**
     * Built on first read only. The Build fields do not change while the process runs.
     */
    private val deviceFingerprintLazy = lazy { buildFingerprintInfo() }
    val deviceDescriptor: String
        get() = deviceDescriptorLazy.value

    /**
     * The id is cached only in memory, so a random fallback gives a new id after each process
     * restart. Only a successful android_id read with a non-null context gives the same id across
     * restarts for the same salt.
     */
    fun getStableDeviceId(context: Context?, salt: String): String {
        val cached = cachedDeviceId
        // An empty cached value counts as missing and is computed again.
        if (cached != null && cached.isNotEmpty()) {
            return cached
        }
        val deviceId = try {
            val androidId: String?
            if (context != null) {
                androidId = Settings.Secure.getString(context.contentResolver, "android_id")
                // A null android_id, or this one specific value, gets a random UUID instead of a
                // name-based one.
                if (androidId == null || "9774d56d682e549c" == androidId)
                    UUID.randomUUID().toString()
                else UUID.nameUUIDFromBytes((androidId + salt).toByteArray(Charset.forName("utf8"))).toString()
            } else UUID.randomUUID().toString()
        } catch (_: Throwable) {
            // Any failure, including a SecurityException from the settings read, also falls back
            // to a random UUID and caches it.
            UUID.randomUUID().toString()
        }
        cachedDeviceId = deviceId
        return deviceId
    }

    private var cachedDeviceId: String? = null

    /**
     * Fabricante y modelo en minúsculas; solo el modelo si ya incluye al fabricante.
     */
    private fun describeDevice(): String {
        val maker = Build.MANUFACTURER.lowercase()
        val model = Build.MODEL.lowercase()
        return when {
            maker.isNotEmpty() || model.isNotEmpty() -> {
                // An empty maker is always contained in the model, so the result is just the
                // model. For maker "acme" and model "acme x1", this gives "acme x1".
                if (model.contains(maker)) {
                    model
                } else {
                    "$maker $model"
                }
            }

            else -> ""
        }
    }

    private fun buildFingerprintInfo(): String {
        val fingerprint = StringBuilder()
        fingerprint.append("FINGERPRINT=").append(Build.FINGERPRINT).append("\n")
        fingerprint.append("MODEL=").append(Build.MODEL).append("\n")
        fingerprint.append("MANUFACTURER=").append(Build.MANUFACTURER).append("\n")
        fingerprint.append("BRAND=").append(Build.BRAND).append("\n")
        fingerprint.append("DEVICE=").append(Build.DEVICE).append("\n")
        fingerprint.append("BOARD=").append(Build.BOARD).append("\n")
        fingerprint.append("HOST=").append(Build.HOST).append("\n")
        fingerprint.append("PRODUCT=").append(Build.PRODUCT).append("\n")
        fingerprint.append("HARDWARE=").append(Build.HARDWARE).append("\n")
        fingerprint.append("SERIAL=").append(Build.SERIAL).append("\n")
        fingerprint.append("TAGS=").append(Build.TAGS).append("\n")
        fingerprint.append("SDK=").append(Build.VERSION.SDK_INT).append("\n")
        return fingerprint.toString()
    }

    /**
     * Returns null on any non-200 status or on IOException. Connect and read timeouts are both
     * set. Other runtime exceptions propagate to the caller.
     */
    private fun downloadText(DOWNLOAD_URL: String): String? {
        try {
            val url = URL(DOWNLOAD_URL)
            val connection = url.openConnection() as HttpsURLConnection
            try {
                connection.allowUserInteraction = false
                connection.instanceFollowRedirects = true
                connection.requestMethod = "GET"
                connection.connectTimeout = 2000
                connection.readTimeout = 2000
                connection.connect()
                if (connection.responseCode == HttpsURLConnection.HTTP_OK) {
                    val `in` = connection.inputStream
                    try {
                        val streamReader = InputStreamReader(`in`)
                        val reader = BufferedReader(streamReader)
                        val builder = StringBuilder()
                        var line: String?
                        while ((reader.readLine().also { line = it }) != null) {
                            builder.append(line).append("\n")
                        }
                        return builder.toString()
                    } finally {
                        `in`.close()
                    }
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
    
    /**
     * Scope para operaciones async
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    
    /**
     * Cache del countryCode resuelto.
     * Se resuelve una vez en el primer uso y se cachea permanentemente.
     */
    private var cachedCountryCode: String? = null
    private var countryCodeResolved: Boolean = false
    private var countryCodeDeferred: Deferred<String?>? = null
    
    /**
     * Resuelve el countryCode de forma asíncrona (suspend).
     * 
     * Lógica:
     * 1. Si ya está cacheado → retorna inmediatamente
     * 2. Si hay una operación en curso → espera su resultado
     * 3. Si no → lanza operación async y cachea el resultado
     * 4. Si telefonía e IP fallan → retorna simCountryIso (si se obtuvo) o null
     * 
     * @param context Contexto de Android (puede ser null, pero se recomienda pasarlo)
     * @return CountryCode o null si no se puede determinar
     */
    suspend fun resolveCountryCode(context: android.content.Context?): String? {
        // Si ya está resuelto, retornar inmediatamente
        if (countryCodeResolved) {
            // This can be null. A null result is cached as final and is never retried in this
            // process.
            return cachedCountryCode
        }
        
        // Si ya hay una operación en curso, esperar su resultado
        countryCodeDeferred?.let { deferred ->
            if (deferred.isActive) {
                // Callers that arrive while a lookup is running share its result instead of
                // starting a second request.
                return deferred.await()
            }
        }

        // Segunda comprobación sobre el campo antes de lanzar una nueva operación
        if (countryCodeDeferred?.isActive == true) {
            return countryCodeDeferred?.await()
        }
        
        // Iniciar nueva operación async
        val deferred = scope.async {
            // simCountryIso queda como último recurso
            var result: String? = null
            
            // 1. Telefonía: networkCountryIso de dos letras
            try {
                // A null context throws here. The catch below handles it, so the lookup goes
                // straight to IP.
                val telephony = context!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val networkIso = telephony.networkCountryIso
                // A network ISO is used only if it has exactly two letters. Empty values fall
                // through.
                if (networkIso != null && networkIso.length == 2) {
                    return@async networkIso
                }
                // The SIM value is kept without a length check and is returned only if both IP
                // lookups fail.
                result = telephony.simCountryIso
            } catch (e: Exception) {
                // Silenciar errores de telefonía - intentar IP
            }
            
            // 2. Geolocalización por IP
            try {
                val text = downloadText("https://ipinfo.io/json")
                if (text != null && text.isNotEmpty()) {
                    val json = JSONObject(text)
                    // optString gives "" for a missing key, and that fails the length check.
                    val country = json.optString("country")
                    if (country.length == 2) {
                        return@async country
                    }
                }
            } catch (e: Exception) {
                // Intentar API alternativa
            }

            // 3. API alternativa
            try {
                val text = downloadText("https://ipapi.co/json/")
                if (text != null && text.isNotEmpty()) {
                    val json = JSONObject(text)
                    val country = json.optString("country")
                    if (country.length == 2) {
                        return@async country
                    }
                }
            } catch (e2: Exception) {
                // Silenciar - continuar con el valor de la SIM
            }
            
            result
        }
        
        countryCodeDeferred = deferred
        // Suspends until the lookup ends. The fields are not synchronized, so concurrent first
        // callers may each start a lookup.
        cachedCountryCode = deferred.await()
        countryCodeResolved = true
        
        return cachedCountryCode
    }
    
    /**
     * Obtiene el countryCode cacheado (sin bloquear).
     * Si no está resuelto aún, retorna null inmediatamente.
     * No dispara nueva resolución.
     * 
     * @return CountryCode cacheado o null si no está resuelto
     */
    fun getCachedCountryCode(): String? {
        // Until the first resolve finishes, this gives null, the same as an unresolved country.
        return if (countryCodeResolved) cachedCountryCode else null
    }
    
    /**
     * Lee countryCode desde telefonía (síncrono).
     */
    fun readCountryCodeFromTelephony(context: android.content.Context): String? {
        return try {
            val telephony = context.getSystemService(android.content.Context.TELEPHONY_SERVICE)
                as TelephonyManager
            
            // Priorizar simCountryIso
            val simCode = telephony.simCountryIso!!
            if (simCode.isNotEmpty() && simCode.length == 2) {
                return simCode
            }
            
            // Fallback a networkCountryIso
            val networkCode = telephony.networkCountryIso!!
            if (networkCode.isNotEmpty() && networkCode.length == 2) {
                return networkCode
            }
            
            null
        } catch (e: Exception) {
            // Any exception, such as a wrong service type or a missing permission, yields null.
            null
        }
    }
}
