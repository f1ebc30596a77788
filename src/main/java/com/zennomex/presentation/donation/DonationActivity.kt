/*
 * Hosts a single DonationFragment for the MAIN_CHAIN type and passes back presses to it when it
 * handles them. The fragment is added only on first creation; after recreation it is looked up by
 * class-name tag.
 */
package com.zennomex.presentation.donation

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zennomex.R
import app.core.mvp.LifecycleActivity as BaseActivity
import backpress.BackPressHandler
import com.zennomex.presentation.donation.view.DonationFragment
import com.zennomex.presentation.entity.DonationScreenArgs

internal class DonationActivity : BaseActivity() {
    private lateinit var fragment: Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        // After recreation the FragmentManager has already restored the fragment, so adding it
        // again would create a duplicate.
        if (savedInstanceState == null) {
            fragment = DonationFragment.newInstance(DonationScreenArgs(DonationType.MAIN_CHAIN))

            supportFragmentManager
                .beginTransaction()
                .replace(R.id.content_frame, fragment, DonationFragment::class.java.name)
                .commit()
        } else {
            fragment = supportFragmentManager.findFragmentByTag(DonationFragment::class.java.name) as DonationFragment
        }
        window.setBackgroundDrawable(null)
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        // When the fragment is missing or does not handle back presses, the default back behaviour
        // runs instead.
        if (fragment == null || fragment !is BackPressHandler) {
            super.onBackPressed()
        } else {
            fragment.onBackPressed()
        }
    }
}
