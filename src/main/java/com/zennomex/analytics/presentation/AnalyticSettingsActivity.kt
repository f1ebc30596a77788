/*
 * Hosts a single AnalyticSettingsFragment and has nothing to do in onReady. createIntent builds
 * the explicit intent that launches this activity.
 */
package com.zennomex.analytics.presentation

import android.content.Context
import android.content.Intent

import app.core.mvp.SingleFragmentActivity
import analytics.settings.AnalyticSettingsFragment

class AnalyticSettingsActivity : SingleFragmentActivity<AnalyticSettingsFragment>() {

    override fun createFragment(): AnalyticSettingsFragment = AnalyticSettingsFragment()

    override fun onReady() = Unit

    companion object {
        fun createIntent(context: Context): Intent =
            Intent(context, AnalyticSettingsActivity::class.java)
    }
}
