/*
 * Opens a URL in the app, either in a Custom Tab styled for a light or dark theme or directly in
 * WebViewActivity, and supplies brand-dependent legal and info URLs. open computes a toolbar color
 * and a back icon, builds a CustomTabsIntent and hands it to CustomTabsOpener along with
 * openWebViewActivity as a callback. openFromFragment only resolves the fragment's activity and
 * delegates to open. The URL getters choose by FeatureFlags.isAlternateBrand and can return an
 * empty string, which both open methods turn into a no-op.
 */
package com.zennomex.core.customtabs

import android.app.Activity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.browser.CustomTabsOpener
import app.resids.BubbleIconResources
import coreui.Region
import app.core3.FeatureFlags
import androidx.browser.customtabs.CustomTabsIntent
import app.core.view.tintWithColorRes
import app.ui.util.DrawableUtils
import java.util.Locale

object WebViewOpener {
    @JvmStatic
    fun open(
        activity: Activity,
        url: String,
        title: String,
        darkStyle: Boolean = false,
        forceInnerWebView: Boolean = false
    ) {
        // Returning here skips every resource lookup and activity start, so an empty getter result
        // opens nothing.
        if (url.isEmpty()) {
            return
        }

        val color = if (darkStyle) {
            ContextCompat.getColor(activity, Region.darkThemeColor)
        } else {
            ContextCompat.getColor(activity, Region.lightThemeColor)
        }

        // The !! throws if the back icon drawable cannot be loaded; only the light style tints it,
        // the dark style keeps its own colors.
        var icon = ContextCompat.getDrawable(activity, BubbleIconResources.backIcon)!!
        if (!darkStyle) {
            icon = icon.tintWithColorRes(activity, Region.tintColor)
        }
        // With forceInnerWebView true, Custom Tabs are bypassed and WebViewActivity is started
        // directly.
        if (!forceInnerWebView) {
            // The close button takes a bitmap of the possibly tinted icon, and the toolbar uses
            // the theme color chosen above.
            val customTabsIntent = CustomTabsIntent
                .Builder()
                .setToolbarColor(color)
                .addDefaultShareMenuItem()
                .setShowTitle(true)
                .setCloseButtonIcon(DrawableUtils.drawableToBitmap(icon))
                .build()
            // The function reference must keep the (Activity, String, String) shape that
            // CustomTabsOpener accepts as its callback.
            CustomTabsOpener.open(
                activity,
                url,
                title,
                customTabsIntent,
                ::openWebViewActivity
            )
        } else {
            openWebViewActivity(activity, url, title)
        }
    }

    @JvmStatic
    fun openFromFragment(
        fragment: Fragment,
        url: String,
        title: String,
        darkStyle: Boolean = false,
        forceInnerWebView: Boolean = false
    ) {
        if (url.isEmpty()) {
            return
        }

        // A detached fragment has a null activity, so nothing is opened.
        fragment.activity?.let { open(it, url, title, darkStyle, forceInnerWebView) }
    }

    private fun openWebViewActivity(activity: Activity, url: String, title: String) {
        activity.startActivity(WebViewActivity.createIntent(activity, url, title))
    }

    /**
     * In the alternate brand this returns an empty string, which open ignores.
     */
    fun getNewDriverUrl(): String {
        return if (FeatureFlags.isAlternateBrand) {
            ""
        } else {
            "https://ridehub.example/newdriver"
        }
    }

    fun getPrivacyPolicyUrl(): String {
        return if (FeatureFlags.isAlternateBrand) {
            "https://legal.shopnet.example/view/privacy-policy-taxi/country/uz/lang/ru/"
        } else {
            "https://legal.ridehub.example"
        }
    }

    fun getLegalUrl(): String {
        return if (FeatureFlags.isAlternateBrand) {
            ""
        } else {
            "https://legal.ridehub.example"
        }
    }

    fun getPartnerLegalUrl(): String {
        return if (FeatureFlags.isAlternateBrand) {
            ""
        } else {
            "https://legal.ridehub.example"
        }
    }

    fun getCorporateUrl(): String {
        return if (FeatureFlags.isAlternateBrand) {
            ""
        } else {
            "https://corporate.ridehub.example"
        }
    }

    /**
     * Only the alternate brand checks the locale: a default language of "ru" in any letter case
     * gets the ru page, and any other language, such as "en", gets the uz page.
     */
    fun getUserAgreementUrl(): String {
        return if (FeatureFlags.isAlternateBrand) {
            if (Locale.getDefault().language.equals("ru", ignoreCase = true)) {
                "https://legal.shopnet.example/users-agreement-taxi/country/uz/lang/ru/"
            } else {
                "https://legal.shopnet.example/users-agreement-taxi/country/uz/lang/uz/"
            }
        } else {
            "https://legal.ridehub.example"
        }
    }
}
