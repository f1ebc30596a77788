// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// The SDK's start-up: the context that every part of it is made from. The native engine is not here, so the
// context holds no native object (pointer 0).
package ru.alneria.sdk

import ru.alneria.sdk.map.GlobalMapOptions
import ru.alneria.sdk.platform.AudioDriver
import ru.alneria.sdk.platform.HttpClient
import ru.alneria.sdk.platform.HttpOptions
import ru.alneria.sdk.platform.LogOptions
import ru.alneria.sdk.platform.VendorConfig

data class VendorAppInfo(val name: String, val version: String)

enum class PersonalDataCollectionConsent {
    GRANTED,
    REVOKED
}

internal fun setGlobalApplicationContext(context: android.content.Context) {
    globalApplicationContext = context.applicationContext ?: context
}

internal object Global {
    @JvmStatic
    fun `$createContext`(
        appContext: android.content.Context,
        appInfo: VendorAppInfo,
        httpClient: HttpClient?,
        audioDriver: AudioDriver?,
        httpOptions: HttpOptions,
        logOptions: LogOptions,
        vendorConfig: VendorConfig,
        keySource: KeySource,
        dataCollectConsent: PersonalDataCollectionConsent,
        mapOptions: GlobalMapOptions
    ): Context = Context(0L)
}
