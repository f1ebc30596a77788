/*
 * Hosts a single AboutFragment. On create, it gets AboutDependencies from the activity providers,
 * obtains the component from AboutComponentHolder and injects itself. On destroy, it resets that
 * holder. createIntent builds the explicit intent that opens this screen.
 */
package com.zennomex.feature.about.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.core.mvp.SingleFragmentActivity
import app.about.di.AboutComponentHolder
import app.about.di.AboutDependencies
import app.di3.getActivityProviders

class AboutActivity : SingleFragmentActivity<AboutFragment>() {

    override fun onReady() {
    }

    override fun createFragment(): AboutFragment {
        return AboutFragment.newInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dependencies = getActivityProviders().get(AboutDependencies::class.java) as AboutDependencies
        AboutComponentHolder.getComponent(dependencies).injectActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the getComponent call in onCreate and runs on every destroy.
        AboutComponentHolder.reset()
    }

    companion object AboutActivityLauncher {

        fun createIntent(context: Context): Intent {
            return Intent(context, AboutActivity::class.java)
        }
    }
}
