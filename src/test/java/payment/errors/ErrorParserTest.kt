/*
 * Checks ErrorParser.parseError on the server's JSON error bodies: the first error text it knows
 * picks the ApiErrorCode, a successful status gives no error at all, and the discount-card flag
 * turns business-card errors into discount-card ones.
 */
package payment.errors

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The server's error texts as the order, payment and sign-in screens get them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ErrorParserTest {
    /**
     * The second argument is null in every case here; only the body and the discount-card flag
     * vary.
     */
    private fun parse(body: String, discountCard: Boolean = false) =
        ErrorParser.parseError(JSONObject(body), null, discountCard)

    @Test
    fun mapsTheFirstKnownErrorTextToItsCode() {
        // "what" is not a known text, so the next entry decides the code.
        assertEquals(ApiErrorCode.USER_IN_BLACK_LIST, parse("""{"status":0,"error":["what","USER_IN_BLACK_LIST"]}""")!!.type)
        assertEquals(ApiErrorCode.PAYMENT_TYPE_DISABLED, parse("""{"status":0,"error":["type_money_3_is_disabled"]}""")!!.type)
        // Status 1 with no error array gives null rather than an error object.
        assertNull(parse("""{"status":1}"""))
    }

    @Test
    fun businessCardErrorsBecomeDiscountCardErrorsWhenADiscountCardPays() {
        val body = """{"status":0,"error":["business_card_not_found"]}"""
        assertEquals(ApiErrorCode.BUSINESS_CARD_NOT_FOUND, parse(body)!!.type)
        // The same body maps to DISCOUNT_CARD_NOT_FOUND once the order is paid by a discount card.
        assertEquals(ApiErrorCode.DISCOUNT_CARD_NOT_FOUND, parse(body, discountCard = true)!!.type)
    }
}
