/*
 * Opens a URL in a Custom Tab pinned to an installed Chrome package, calling the optional fallback
 * when none qualifies and only logging an exception if the pinned intent resolves to no activity.
 */
package app.browser

import android.app.Activity
import android.net.Uri
import app.errorlogging.GlobalErrorLogger
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent

object CustomTabsOpener
{
	private val CHROME_PACKAGES = listOf("com.android.chrome", "com.chrome.beta", "com.chrome.dev", "com.google.android.apps.chrome")

	fun open(activity: Activity, url: String, title: String, customTabsIntent: CustomTabsIntent, fallback: ((Activity, String, String) -> Unit)?)
	{
		val chromePackage = CustomTabsClient.getPackageName(activity, CHROME_PACKAGES)
		// Null means no listed package supports Custom Tabs; a null fallback then leaves the URL
		// unopened.
		if (chromePackage == null)
		{
			fallback?.invoke(activity, url, title)
			return
		}

		val uri = Uri.parse(url)
		// This mutates the caller's intent, so the package and data stay set on it after the call.
		customTabsIntent.intent.`package` = chromePackage
		customTabsIntent.intent.data = uri

		if (customTabsIntent.intent.resolveActivity(activity.packageManager) != null)
		{
			customTabsIntent.launchUrl(activity, uri)
		}
		else
		{
			GlobalErrorLogger.recordException(IllegalArgumentException("There is no activity capable to open \"$url\" URL"))
		}
	}
}
