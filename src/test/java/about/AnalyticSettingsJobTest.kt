package about

import android.widget.CompoundButton
import com.zennomex.R
import com.zennomex.analytics.presentation.AnalyticSettingsActivity
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.AndroidHostRunner
import start.JobSteps.waitFor

/**
 * The analytics settings screen (this flavour's about list has no row for it, so it is started as its intent does):
 * marketing analytics, on at first, turned off, stays off when the screen is opened again.
 */
@RunWith(AndroidHostRunner::class)
class AnalyticSettingsJobTest {

    @Test
    fun theMarketingAnalyticsChoiceIsKept() {
        val first = Robolectric.buildActivity(AnalyticSettingsActivity::class.java).setup()
        val switch = first.get().findViewById<CompoundButton>(R.id.marketingAnalyticsSwitch)
        waitFor("the switch on, as stored") { switch.isChecked }
        switch.performClick()
        first.pause().stop().destroy()
        val again = Robolectric.buildActivity(AnalyticSettingsActivity::class.java).setup().get()
        val kept = again.findViewById<CompoundButton>(R.id.marketingAnalyticsSwitch)
        repeat(3) { waitFor("a frame") { true } }
        assertFalse(kept.isChecked)
    }
}
