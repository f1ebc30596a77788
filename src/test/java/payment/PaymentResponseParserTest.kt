/*
 * Checks how PaymentResponseParser reads the server's status fields: parseStatus prefers status
 * over sts and treats an answer with neither as OK, and parseResultStatus maps user_status to a
 * ClientStatus.
 */
package payment

import network.result.ResultStatus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import payment.response.PaymentResponseParser
import payments.ClientStatus

/** The server's status fields in payment and route answers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PaymentResponseParserTest {
    @Test
    fun readsStatusThenStsAndTheClientStatusCode() {
        // With both fields present, status 1 wins over sts 0 and the answer is OK.
        assertEquals(ResultStatus.OK, PaymentResponseParser.parseStatus(JSONObject("""{"status":1,"sts":0}""")))
        // Without status, sts is read, and 0 gives ERROR.
        assertEquals(ResultStatus.ERROR, PaymentResponseParser.parseStatus(JSONObject("""{"sts":0}""")))
        // An answer with neither field counts as OK.
        assertEquals(ResultStatus.OK, PaymentResponseParser.parseStatus(JSONObject("{}")))
        assertEquals(ClientStatus.ONLY_PREPAY, PaymentResponseParser.parseResultStatus(JSONObject("""{"user_status":4}""")))
        // A user_status code with no ClientStatus of its own falls back to NORMAL.
        assertEquals(ClientStatus.NORMAL, PaymentResponseParser.parseResultStatus(JSONObject("""{"user_status":42}""")))
    }
}
