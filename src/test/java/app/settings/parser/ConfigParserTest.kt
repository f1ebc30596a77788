/*
 * Feeds a hand-built get_settings answer to ConfigParser and checks that each key reaches the
 * CitySettings field named in its assertion, then checks the defaults an empty object yields.
 */
package app.settings.parser

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** get_settings keys land in the CitySettings fields their readers use (the constructor is positional). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConfigParserTest {
    @Test
    fun settingsKeysReachTheirFields() {
        val json = JSONObject(
            """{"status":1,"user_id":7,"ctmb_gmap":1,"tips_disabled":1,"utc":1000,"dosta_button_cities":"3,x,5",
               "sber_spasibo_cashback_proc":5,"paid_waiting_round_to_min_disabled":1,
               "city":{"id":12,"timezone":"3","phones":{"operator":"0"}}}"""
        )
        val result = ConfigParser().parseSettings(json, false)
        val settings = result.settings!!
        assertTrue(result.isOk)
        assertEquals(7L, settings.userId)
        assertTrue(settings.isUseGoogleMaps)
        assertFalse(settings.isTipsEnabled)
        // utc is given in seconds and stored in milliseconds: 1000 becomes 1_000_000.
        assertEquals(1_000_000L, settings.serverTime)
        // The entry "x" is not a number and is dropped, leaving 3 and 5.
        assertEquals(setOf(3, 5), settings.availableCityIds)
        // The cashback percent becomes a fraction: 5 gives 0.05.
        assertEquals(0.05, settings.commissionRate, 1e-9)
        assertTrue(settings.isRoundUpDisabled)
        assertEquals(12, settings.cityInfo!!.id)
        // An operator phone of "0" is stored as an empty string.
        assertEquals("", settings.cityInfo!!.phoneOperator)

        val empty = ConfigParser().parseSettings(JSONObject("{}"), true).settings!!
        assertFalse(empty.isUseGoogleMaps)
        // With tips_disabled absent, tips stay enabled.
        assertTrue(empty.isTipsEnabled)
        // Without sber_spasibo_cashback_proc the rate falls back to 0.03.
        assertEquals(0.03, empty.commissionRate, 1e-9)
    }
}
