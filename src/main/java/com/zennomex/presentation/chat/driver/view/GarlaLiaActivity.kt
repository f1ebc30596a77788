/*
 * Hosts a single DriverChatFragment built from DriverChatArgs carried in the launching Intent,
 * which createIntent assembles from a city id, order id and driver id. The activity keeps the hash
 * code of the current args in a @State field, which StateSaver writes and reads back across
 * recreation. When a running instance receives a new Intent, that Intent's args hash is compared
 * with the stored one, and the fragment is replaced only when they differ. Back presses go to the
 * fragment, and onReady lets the injected notification presenter show in-app notifications here.
 */
package com.zennomex.presentation.chat.driver.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zennomex.R
import com.zennomex.presentation.entity.DriverChatArgs
import com.evernote.android.state.State
import com.evernote.android.state.StateSaver
import app.di.AppComponentHolder
import javax.inject.Inject
import app.core.mvp.SingleFragmentActivity
import app.notification.AppNotificationPresenter

class GarlaLiaActivity : SingleFragmentActivity<DriverChatFragment>() {

    @Inject
    lateinit var cmAppNotificationHelper: AppNotificationPresenter
    @State
    internal var currentChatHashCode: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = AppComponentHolder
        // Injection must come before onReady uses cmAppNotificationHelper.
        appComponent.getDriverChatInjector().injectDriverChatActivity(this)

        // A fresh start takes the hash from the launching intent. After recreation the saved value
        // is restored instead, because onNewIntent never calls setIntent, so intent still holds
        // the first chat's args.
        if (savedInstanceState == null) {
            currentChatHashCode = getChatHashCodeFromIntent(intent)
        } else {
            StateSaver.restoreInstanceState(this, savedInstanceState)
        }
    }

    override fun createFragment(): DriverChatFragment = createFragmentFromIntent(intent)

    /**
     * The fragment's navigateBack calls goBack, which hands the activity to
     * appUtils.finishActivity.
     */
    override fun onBackPressed() = fragment.navigateBack()

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val currentChatHashCode = this.currentChatHashCode
        val newChatHashCode = getChatHashCodeFromIntent(intent)
        // Equal hashes keep the existing fragment and its state. Otherwise a fragment is built
        // from the new intent and replaced into content_frame.
        if (currentChatHashCode != newChatHashCode) {
            val newFragment = createFragmentFromIntent(intent)

            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.content_frame,
                    newFragment,
                    fragmentTag
                )
                .commit()

            // Updating the fragment field makes onBackPressed and onReady-driven code reach the
            // new fragment instead of the replaced one.
            fragment = newFragment
            this.currentChatHashCode = newChatHashCode
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        StateSaver.saveInstanceState(this, outState)
    }

    /**
     * Throws NullPointerException for a null intent and IllegalArgumentException when the extra is
     * missing. It reads the args the same way createFragmentFromIntent does, so both fail on the
     * same input.
     */
    private fun getChatHashCodeFromIntent(intent: Intent?): Int {
        if (intent == null) {
            throw NullPointerException(
                "Get argument with key $EXTRA_DRIVER_CHAT_ARGS of type ${DriverChatArgs::class.java.name} from null intent"
            )
        }
        val args = intent.extras?.getParcelable<DriverChatArgs>(EXTRA_DRIVER_CHAT_ARGS)
            ?: throw IllegalArgumentException(
                "${intent.javaClass.name} requires argument with key $EXTRA_DRIVER_CHAT_ARGS of type ${DriverChatArgs::class.java.name}"
            )
        return args.hashCode()
    }

    private fun createFragmentFromIntent(intent: Intent?): DriverChatFragment {
        if (intent == null) {
            throw NullPointerException(
                "Get argument with key $EXTRA_DRIVER_CHAT_ARGS of type ${DriverChatArgs::class.java.name} from null intent"
            )
        }
        val args = intent.extras?.getParcelable<DriverChatArgs>(EXTRA_DRIVER_CHAT_ARGS)
            ?: throw IllegalArgumentException(
                "${intent.javaClass.name} requires argument with key $EXTRA_DRIVER_CHAT_ARGS of type ${DriverChatArgs::class.java.name}"
            )
        return DriverChatFragment.newInstance(args)
    }

    override fun onReady() {
        cmAppNotificationHelper.show(this)
    }

    companion object {
        fun createIntent(
            context: Context,
            cityId: Int,
            orderId: Long,
            driverId: String
        ): Intent =
            Intent(
                context,
                GarlaLiaActivity::class.java
            )
                .putExtra(
                    GarlaLiaActivity.EXTRA_DRIVER_CHAT_ARGS, DriverChatArgs(
                        cityId,
                        orderId,
                        driverId
                    )
                )

        /**
         * This key is shared by createIntent and both readers, so changing it in one place breaks
         * the other two.
         */
        private const val EXTRA_DRIVER_CHAT_ARGS = "extra_driver_chat_args"
    }
}
