/*
 * Shows a RemoveConfirmDialog on top of an otherwise empty LifecycleActivity.
 */
package com.zennomex.feature.inappupdate.presentation

import android.os.Bundle
import app.injection5.RemoveConfirmDialog
import app.core.mvp.LifecycleActivity

class InAppUpdateActivity : LifecycleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog is shown only on a fresh start, because after recreation the fragment manager
        // restores it, and showing it again would add a second copy.
        if (savedInstanceState == null) {
            RemoveConfirmDialog.newInstance()
                .show(supportFragmentManager, RemoveConfirmDialog.tag)
        }
    }

    companion object
}
