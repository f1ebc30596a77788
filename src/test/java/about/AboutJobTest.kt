package about

import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import app.torsatro.TorsaTroApplication
import com.zennomex.R
import com.zennomex.core.customtabs.WebViewActivity
import com.zennomex.core.customtabs.WebViewLauncher
import com.zennomex.feature.about.presentation.AboutActivity
import com.zennomex.presentation.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import start.AndroidHostRunner
import start.JobSteps.openMenu
import start.JobSteps.signIn
import start.JobSteps.startSignedIn
import start.JobSteps.texts
import start.JobSteps.waitFor

/** About and a legal page, as a signed-in user opens them: the menu sheet's about row, then the user agreement. */
@RunWith(AndroidHostRunner::class)
class AboutJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun theMenusAboutRowOpensAboutAndItsUserAgreement() {
        signIn("79990007791")
        try {
            ShadowChoreographer.setPaused(true) // as in MenuJobTest: frames come only as the test runs the clock
            val screen = Robolectric.buildActivity(MainActivity::class.java, startSignedIn()).setup().get()
            val menuRows = openMenu(screen)
            row(menuRows, app.getString(R.string.menu_about)).performClick()
            val aboutIntent = shadowOf(screen).nextStartedActivity
            assertEquals(AboutActivity::class.java.name, aboutIntent.component?.className)

            val about = Robolectric.buildActivity(AboutActivity::class.java, aboutIntent).setup().get()
            val items = about.findViewById<RecyclerView>(R.id.listAboutItems)
            waitFor("the about list") { (items.adapter?.itemCount ?: 0) > 0 }
            row(items, app.getString(R.string.user_agreement)).findViewById<View>(R.id.about_item_title).performClick()
            val pageIntent = shadowOf(about).nextStartedActivity // no browser here: the legal page opens in the app's web view
            assertEquals(WebViewActivity::class.java.name, pageIntent.component?.className)
            val page = Robolectric.buildActivity(WebViewActivity::class.java, pageIntent).setup().get()
            waitFor("the user agreement loaded") { shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl != null }
            assertEquals(WebViewLauncher.userAgreementUrl, shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        } finally {
            app.authInteractor.logout() // the app's graph outlives the test (a static holder)
        }
    }

    /** The laid-out row of [list] that shows [text]. */
    private fun row(list: RecyclerView, text: String): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
    }
}
