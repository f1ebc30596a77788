/*
 * Hosts the order-finished flow in a single fragment container. On first creation it injects its
 * fields, reads OrderFinishedData from the intent and makes OrderFinishedMainScreen the root
 * screen through the router. The router's navigator is attached to the holder once fragments have
 * resumed and detached on pause, so navigation runs only while the activity is in the foreground.
 * Back presses and activity results for request codes 20 and 21 are handed to the hosted
 * fragments, and the orders-extra injector is cleared on destroy.
 */
package app.injection2

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.core.mvp.PresenterActivity
import backpress.BackPressHandler
import com.github.terrakok.cicerone.androidx.FragmentScreen as Screen
import com.github.terrakok.cicerone.androidx.AppNavigator as ScreenNavigator
import app.core.resources.applyFragmentAnimationDefaults
import app.di.AppComponentHolder
import app.navigation.ResultRouter
import com.github.terrakok.cicerone.NavigatorHolder
import app.notification.AppNotificationPresenter
import app.ui.insets.getImeInsets
import app.ui.insets.setInsetsListener
import com.zennomex.R
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import feature.rating.comment.CommentFragment
import javax.inject.Inject
import order.finished.OrderFinishedFragment
import screens.OrderFinishedMainScreen

class OrderFinishedActivity : PresenterActivity() {

  @Inject
  lateinit var router: ResultRouter

  @Inject
  lateinit var navigatorHolder: NavigatorHolder

  @Inject
  lateinit var cmAppNotificationHelper: AppNotificationPresenter

  /**
   * Adds the default fragment animations only for the move from OrderFinishedFragment to
   * CommentFragment; every other transition gets no extra setup here.
   */
  private val fragmentNavigator = object : ScreenNavigator(this, R.id.content_frame) {
    override fun setupFragmentTransaction(screen: Screen, fragmentTransaction: FragmentTransaction, currentFragment: Fragment?, nextFragment: Fragment) {
      if (currentFragment is OrderFinishedFragment && nextFragment is CommentFragment) {
        fragmentTransaction.applyFragmentAnimationDefaults()
      }
    }
  }

  /**
   * Pads the top by the status bar height and the bottom by the IME inset, so content stays clear
   * of the keyboard; left and right padding stay as they were.
   */
  private fun setPaddingFromInsets(innerView: View, insets: WindowInsetsCompat) {
    val top: Int = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
    val bottom: Int = insets.getImeInsets().bottom
    innerView.setPadding(innerView.getPaddingLeft(), top, innerView.getPaddingRight(), bottom)
  }

  override fun onReady() {
    cmAppNotificationHelper.show(this)
  }

  protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // For these two request codes the first OrderFinishedFragment found gets the result, and the
    // early return keeps super from also handling it; with no such fragment, or with other codes,
    // super handles it.
    if (requestCode == 20 || requestCode == 21) {
      val orderFinishedFragment: OrderFinishedFragment? = supportFragmentManager
	.fragments.find { it -> it is OrderFinishedFragment } as OrderFinishedFragment?
      if (orderFinishedFragment != null) {
        orderFinishedFragment.onActivityResult(requestCode, resultCode, data)
        return
      }
    }
    super.onActivityResult(requestCode, resultCode, data)
  }

  override fun onBackPressed() {
    // Only the fragment in content_frame is asked. If it implements BackPressHandler it fully owns
    // the back press and the default handling is skipped.
    val backPressHandler: BackPressHandler? = supportFragmentManager.findFragmentById(R.id.content_frame) as? BackPressHandler
    if (backPressHandler != null) {
      backPressHandler.handleBackPress()
    } else {
      super.onBackPressed()
    }
  }

  protected override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Injection runs before any injected field is used below.
    AppComponentHolder.getOrdersExtraInjector().injectOrderFinishedActivity(this)
    setContentView(R.layout.activity_common)
    val view: View = findViewById(R.id.content_frame)

    view.setInsetsListener { innerView, insets -> setPaddingFromInsets(innerView, insets) }
    // On recreation the fragment manager restores the fragments, so the root screen is not set
    // again; the navigator is then attached in onResumeFragments.
    if (savedInstanceState == null) {
      navigatorHolder.setNavigator(fragmentNavigator)
      val orderFinishedData: OrderFinishedData? = intent.getParcelableExtra("extra_order_finished_data")
      // A missing extra crashes the activity with IllegalArgumentException rather than showing an
      // empty screen.
      if (orderFinishedData == null) {
        throw IllegalArgumentException(OrderFinishedActivity::class.java.toString() + " requires " + OrderFinishedData::class.java.toString() + " arguments")
      }
      router.newRootScreen(OrderFinishedMainScreen(orderFinishedData))
    }
  }

  protected override fun onDestroy() {
    super.onDestroy()
    AppComponentHolder.clearOrdersExtraInjector()
  }

  protected override fun onPause() {
    // Detaching here means router commands issued while paused are not applied to this activity
    // until the navigator is set again.
    navigatorHolder.removeNavigator()
    super.onPause()
  }

  protected override fun onResumeFragments() {
    super.onResumeFragments()
    navigatorHolder.setNavigator(fragmentNavigator)
  }

  companion object {
  }
}
