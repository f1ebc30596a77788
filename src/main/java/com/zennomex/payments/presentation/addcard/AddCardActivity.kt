/*
 * Hosts the add-card screen and builds its view model from a boolean intent extra that
 * createIntent sets. The extra reads as false when it is absent.
 */
package com.zennomex.payments.presentation.addcard

import android.content.Context
import android.content.Intent
import com.zennomex.core.ui.BaseActivity2
import com.zennomex.payments.presentation.addcard.ui.AddCardViewModel

class AddCardActivity : BaseActivity2<AddCardViewModel>() {
    
    /**
     * Runs when the view model is created, so the extra must already be on the launching intent.
     */
    override fun createViewModel(): AddCardViewModel = AddCardViewModel.create(
        isFromDeeplink = intent.getBooleanExtra(
            EXTRA_IS_FROM_DEEPLINK,
            false
        )
    )
    
    override fun onBackPressed() {
        // Notifies the presenter before the default back handling runs.
        presenter.onBackPressed()
        super.onBackPressed()
    }
    
    companion object {
        private const val EXTRA_IS_FROM_DEEPLINK = "extra_is_from_deeplink"
        
        @JvmStatic
        fun createIntent(context: Context, isFromDeeplink: Boolean = false): Intent = Intent(
            context,
            AddCardActivity::class.java
        ).apply {
            putExtra(
                EXTRA_IS_FROM_DEEPLINK,
                isFromDeeplink
            )
        }
    }
}
