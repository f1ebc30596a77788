/*
 * Opens a URL in a Custom Tab styled for the app. It passes CustomTabsOpener a callback that
 * starts WebViewActivity with the same url and title. The URL getters choose their address from
 * FeatureFlags.isAlternateBrand at each read. Several of them return an empty string on the
 * alternate brand, and openCustomTab ignores such a URL by returning early.
 */
package com.zennomex.core.customtabs

import android.app.Activity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.core.mvp.ColorIds
import app.core.mvp.IconResources
import app.browser.CustomTabsOpener
import app.core3.FeatureFlags
import app.ui.util.DrawableUtils
import app.core.view.tintWithColorRes
import androidx.browser.customtabs.CustomTabsIntent

object WebViewLauncher {

    @JvmStatic
    fun openCustomTab(
        activity: Activity,
        url: String,
        title: String,
        darkStyle: Boolean = false
    ) {
        // An empty url opens nothing, so empty values from the getters below do nothing.
        if (url.isEmpty()) return
        // darkStyle selects a black toolbar; otherwise it is white.
        val toolbarColor = if (darkStyle) {
            ContextCompat.getColor(activity, ColorIds.black)
        } else {
            ContextCompat.getColor(activity, ColorIds.white)
        }
        val colorSchemeDrawable = ContextCompat.getDrawable(activity, IconResources.toolbar_home_as_up_indicator)!!
        // In dark style the close icon keeps its own colors, while in light style it is tinted
        // with the toolbar_icon color.
        val icon = if (darkStyle) {
            colorSchemeDrawable
        } else {
            colorSchemeDrawable.tintWithColorRes(activity, ColorIds.toolbar_icon)
        }

        // The Custom Tab gets the toolbar color, a default share item, the page title and the
        // close icon converted to a bitmap.
        val customTabsIntent = CustomTabsIntent.Builder()
            .setToolbarColor(toolbarColor)
            .addDefaultShareMenuItem()
            .setShowTitle(true)
            .setCloseButtonIcon(DrawableUtils.drawableToBitmap(icon))
            .build()

        // openWebViewActivity is passed as a function reference taking activity, url and title,
        // and CustomTabsOpener decides when to call it.
        CustomTabsOpener.open(activity, url, title, customTabsIntent, this::openWebViewActivity)
    }

    @JvmStatic
    fun openCustomTabFromFragment(
        fragment: Fragment,
        url: String,
        title: String,
        darkStyle: Boolean = false
    ) {
        if (url.isEmpty()) return
        // If the fragment has no activity, nothing is opened.
        fragment.activity?.let { openCustomTab(it, url, title, darkStyle) }
    }

    private fun openWebViewActivity(
        activity: Activity,
        url: String,
        title: String
    ) {
        activity.startActivity(WebViewActivity.createIntent(activity, url, title))
    }

    /**
     * Evaluated on every read, so the value follows FeatureFlags at call time.
     */
    val newDriverUrl: String
        get() = if (FeatureFlags.isAlternateBrand) "" else "https://taxiservice.example/newdriver"

    /**
     * On the alternate brand this getter and userAgreementUrl return a non-empty address, unlike
     * the other getters.
     */
    val privacyPolicyUrl: String
        get() = if (FeatureFlags.isAlternateBrand) "https://legal.marketplace.example/privacy-policy-taxi/" else "https://legal.taxiservice.example"

    val termsUrl: String
        get() = if (FeatureFlags.isAlternateBrand) "" else "https://legal.taxiservice.example"

    val legalNoticeUrl: String
        get() = if (FeatureFlags.isAlternateBrand) "" else "https://legal.taxiservice.example"

    val corporateUrl: String
        get() = if (FeatureFlags.isAlternateBrand) "" else "https://corporate.taxiservice.example"

    val userAgreementUrl: String
        get() = if (FeatureFlags.isAlternateBrand) "https://legal.marketplace.example/users-agreement-taxi/" else "https://legal.taxiservice.example"
}
