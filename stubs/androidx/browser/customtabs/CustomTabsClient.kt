// Stand-in for androidx.browser's CustomTabsClient (androidx.browser is not served by Maven Central): finds, among
// the given browser packages, the first one installed on the device that offers a custom-tabs service.
package androidx.browser.customtabs

import android.content.Context
import android.content.Intent

object CustomTabsClient {
    private const val ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService"

    @JvmStatic
    fun getPackageName(context: Context, packages: List<String>?): String? {
        val packageManager = context.packageManager
        return packages.orEmpty().firstOrNull { name ->
            val service = Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(name)
            packageManager.resolveService(service, 0) != null
        }
    }
}
