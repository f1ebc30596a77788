/*
 * Shows a client gift in a single fragment container, driven by navigation commands. On first
 * creation it reads the intent: a passed gift card is mapped to a command by its gift type, and
 * otherwise an order-based command is sent with the order id. The navigator is attached in
 * onResumeFragments and detached in onPause, and it picks the transition animation for each target
 * fragment. The injection component is obtained in onCreate and released in onDestroy.
 */
package com.zennomex.presentation.clientgift

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.zennomex.R
import com.zennomex.screens.ZennomexGiftCommand
import com.zennomex.screens.MarusyaGiftCommand
import com.zennomex.screens.OpenGiftByOrderCommand
import com.zennomex.screens.PartnerGiftCommand
import app.core.mvp.LifecycleActivity as BaseActivity
import com.zennomex.core.util.FragmentUtils
import com.github.terrakok.cicerone.Router
import backpress.BackPressHandler
import com.zennomex.di.holder.DiHolder
import com.zennomex.domain.entity.clientgift.ZennomexGiftEntity
import com.zennomex.domain.entity.clientgift.GiftCardEntity
import com.zennomex.domain.entity.clientgift.MarusyaGiftEntity
import com.zennomex.domain.entity.clientgift.PartnerGiftEntity
import com.zennomex.presentation.clientgift.details.fullscreen.FullscreenAnimation
import javax.inject.Inject
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ru.terrakok.cicerone.commands.Command

class ClientGiftActivity : BaseActivity() {

    /**
     * Target fragments that implement FullscreenAnimation get the fullscreen transition, and every
     * other transition fades in and out.
     */
    private val navigator = object : SupportAppNavigator(this, R.id.content_frame) {
        override fun setupFragmentTransaction(
            command: Command,
            currentFragment: Fragment?,
            nextFragment: Fragment?,
            fragmentTransaction: FragmentTransaction
        ) {
            if (nextFragment is FullscreenAnimation) {
                FragmentUtils.setFullscreenAnimations(fragmentTransaction)
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            }
        }
    }

    @Inject
    lateinit var router: Router

    @Inject
    lateinit var navigatorHolder: NavigatorHolder

    @SuppressLint("SourceLockedOrientationActivity")
    private fun lockOrientation() {
        // Portrait is forced on every API level except 26, where the orientation is left as
        // declared.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun showGiftCard(giftCard: GiftCardEntity, sourceOpenType: SourceOpenType) {
        // The command is chosen by the runtime type of the gift, with one command per gift type,
        // and each command carries the card and how the screen was opened.
        val command = when (giftCard.gift) {
            is PartnerGiftEntity -> PartnerGiftCommand(giftCard, sourceOpenType)
            is ZennomexGiftEntity -> ZennomexGiftCommand(giftCard, sourceOpenType)
            is MarusyaGiftEntity -> MarusyaGiftCommand(giftCard, sourceOpenType)
        }

        router.h(command)
    }

    override fun onBackPressed() {
        // If the fragment currently in the container implements BackPressHandler, it gets the back
        // press; otherwise the activity's default back handling runs.
        val backPressHandler = supportFragmentManager.findFragmentById(R.id.content_frame) as? BackPressHandler
        if (backPressHandler != null) {
            backPressHandler.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lockOrientation()

        // Injection must happen before router or navigatorHolder is used below.
        DiHolder.clientGiftComponent().inject(this)

        setContentView(R.layout.activity_common)

        // Start commands are issued only on first creation, so a recreated activity does not
        // repeat them. The navigator is attached first so that it is in place when the first
        // command is sent.
        if (savedInstanceState == null) {
            navigatorHolder.setNavigator(navigator)

            val orderId = intent.getStringExtra(KEY_ORDER_ID)
            // This is a non-null cast, so the extra must be present; both factory methods put it.
            val sourceOpenType: SourceOpenType = intent.getSerializableExtra(KEY_SOURCE_OPEN_TYPE) as SourceOpenType
            val giftCard: GiftCardEntity? = intent.getParcelableExtra(KEY_GIFT_CARD)

            // A gift card takes priority, and orderId is null when the activity was started
            // through newIntent.
            if (giftCard != null) {
                showGiftCard(giftCard, sourceOpenType)
            } else {
                router.h(OpenGiftByOrderCommand(orderId, sourceOpenType))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        DiHolder.releaseClientGiftComponent()
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()

        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()

        navigatorHolder.setNavigator(navigator)
    }

    companion object {

        const val KEY_ORDER_ID = "key_order_id"
        const val KEY_GIFT_CARD = "key_gift_card"
        const val KEY_SOURCE_OPEN_TYPE = "key_source_open_type"

        fun newIntent(context: Context, giftCard: GiftCardEntity, sourceOpenType: SourceOpenType): Intent =
            Intent(context, ClientGiftActivity::class.java)
                .putExtra(KEY_GIFT_CARD, giftCard)
                .putExtra(KEY_SOURCE_OPEN_TYPE, sourceOpenType)

        fun newIntentForOrder(context: Context, orderId: String, sourceOpenType: SourceOpenType): Intent =
            Intent(context, ClientGiftActivity::class.java)
                .putExtra(KEY_ORDER_ID, orderId)
                .putExtra(KEY_SOURCE_OPEN_TYPE, sourceOpenType)
    }

}
