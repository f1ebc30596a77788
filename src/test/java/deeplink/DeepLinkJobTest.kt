package deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.torsatro.TorsaTroApplication
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.profile.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import start.AndroidHost
import start.AndroidHostRunner
import start.JobSteps.signIn
import start.JobSteps.waitFor

/** A link opened on the device (the manifest's filter on the splash) opens the screen it names, from the main screen. */
@RunWith(AndroidHostRunner::class)
class DeepLinkJobTest {
    private val app = RuntimeEnvironment.getApplication() as TorsaTroApplication

    @Test
    fun aProfileLinkOpensTheProfileFromTheMainScreen() {
        signIn("79990007788")
        try {
            val view = Intent(Intent.ACTION_VIEW, Uri.parse("exampletaxi-taxi://profile")).setPackage(app.packageName)
            val splash = app.packageManager.resolveActivity(view, 0)!!.activityInfo.name
            @Suppress("UNCHECKED_CAST")
            val start = Robolectric.buildActivity(Class.forName(splash) as Class<Activity>, view.setClassName(app, splash)).setup().get()
            var main: Intent? = null
            waitFor("the main screen") { shadowOf(start).nextStartedActivity?.also { main = it } != null }
            assertEquals(MainActivity::class.java.name, main!!.component?.className)
            ShadowChoreographer.setPaused(true) // the main map's marker animates for as long as it is attached (see StartTest)
            val screen = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
            val started = mutableListOf<Intent>() // the main screen asks for the location permission too
            waitFor("the profile opened by the link", { " (started: $started)" }) {
                generateSequence { shadowOf(screen).nextStartedActivity }.forEach { started += it }
                started.any { it.component?.className == ProfileActivity::class.java.name }
            }
        } finally {
            app.authInteractor.logout()
        }
    }

    @Test
    fun anOrderLinksPickupLabelWithAnEncodedAmpersandIsKeptWhole() {
        signIn("79990007791")
        try {
            // The pickup's label carries an encoded '&', as a link must carry it.
            val city = AndroidHost.server!!.state.cities.first()
            val link = "exampletaxi-taxi://order?from=${city.lat},${city.lng}&from_str=Cafe%20%26%20Bar&to=${city.lat + 0.01},${city.lng + 0.02}"
            val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
            val splash = app.packageManager.resolveActivity(view, 0)!!.activityInfo.name
            @Suppress("UNCHECKED_CAST")
            val start = Robolectric.buildActivity(Class.forName(splash) as Class<Activity>, view.setClassName(app, splash)).setup().get()
            var main: Intent? = null
            waitFor("the main screen") { shadowOf(start).nextStartedActivity?.also { main = it } != null }
            ShadowChoreographer.setPaused(true)
            Robolectric.buildActivity(MainActivity::class.java, main).setup()
            // The main screen's order takes the link's pickup, named by its label (the home panel shows no pickup).
            val pickup = { app.preparingOrderInteractor.preparingOrder.pickUpAddress?.details?.name }
            waitFor("the pickup labelled \"Cafe & Bar\"", { " but \"${pickup()}\"" }) { pickup() == "Cafe & Bar" }
        } finally {
            app.authInteractor.logout()
        }
    }
}
