/*
 * Hosts the donation screen as one DonationFragment in the content frame, opened on the main
 * navigation chain with no order id or preloaded details. On first creation it builds the fragment
 * and registers it under its class-name tag. After recreation it looks up that same tag instead,
 * so the activity does not build a second fragment. Back presses go to the fragment when it
 * handles them itself.
 */
package com.zennomex.feature.donation.presentation

import android.os.Bundle

import androidx.fragment.app.Fragment

import app.core.mvp.LifecycleActivity as BaseActivity
import backpress.BackPressHandler
import com.zennomex.feature.donation.presentation.view.DonationFragment
import com.zennomex.modules.donation.DonationIds
import com.zennomex.modules.donation.DonationLayouts

class DonationActivity : BaseActivity() {
    private lateinit var fragment: Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DonationLayouts.activity_common)
        // A null bundle marks first creation; otherwise the fragment manager has already restored
        // the fragment, which is found by its tag below.
        if (savedInstanceState == null) {
            fragment =
                    DonationFragment.newInstance(DonationScreenArgs(NavigationChain.MAIN_CHAIN))
            supportFragmentManager.beginTransaction().run {
                s(DonationIds.content_frame, fragment, DonationFragment::class.java.name)
                i()
            }
        } else {
            fragment = supportFragmentManager.findFragmentByTag(DonationFragment::class.java.name) as DonationFragment
        }
        // Clears the window background drawable, leaving the layout to paint the screen.
        window.setBackgroundDrawable(null)
    }

    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentById(DonationIds.content_frame)
        if (currentFragment != null && currentFragment is BackPressHandler) {
            currentFragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }
}
