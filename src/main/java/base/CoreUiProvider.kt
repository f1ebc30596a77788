package base

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.order.source.UpdateSource
import com.zennomex.feature.about.presentation.AboutActivity
import com.zennomex.feature.payments.presentation.PaymentsScreenArgs
import com.zennomex.feature.payments.presentation.payment.view.PaymentsActivity
import com.zennomex.presentation.main.MainActivity
import inappupdate.FlexibleUpdateFragment
import navigation.FlowNavigator

/**
 * The app's FlowNavigator, which AppInitializer hands to the core-UI component: the payments screen (after a
 * card is added from a deep link, or from the Google Pay onboarding), the about screen (openMainScreen: its one
 * caller is the drawer's about item, NavigationDrawerFragment's OpenAboutAppScreen), the flexible in-app update
 * prompt of an order source, and deep links (MainActivity routes them).
 */
class CoreUiProvider : FlowNavigator {

    override fun openOnboarding(activity: FragmentActivity, fromGooglePayOnboarding: Boolean) {
        activity.startActivity(PaymentsActivity.createIntent(activity, PaymentsScreenArgs(fromGooglePayOnboarding)))
    }

    override fun openMainScreen(activity: Activity) {
        activity.startActivity(AboutActivity.createIntent(activity))
    }

    override fun openFromSource(activity: FragmentActivity, source: UpdateSource) {
        FlexibleUpdateFragment.newInstance(source).show(activity.supportFragmentManager, FlexibleUpdateFragment.TAG)
    }

    override fun openDeeplink(deeplink: Uri, activity: Activity?) {
        activity?.startActivity(MainActivity.createDeeplinkIntent(deeplink, activity))
    }
}
