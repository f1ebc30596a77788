/*
 * Checks that CarNumberFormatter upper-cases a car number and groups its letters and digits, that
 * styleNumber bolds the digits of a three-part number, and that it returns a two-part number
 * unchanged as a plain string.
 */
package car

import android.text.Spanned
import android.text.style.StyleSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The driver's car number as the active-order screens show it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CarNumberFormatterTest {
    @Test
    fun groupsLettersAndDigitsAndBoldsTheDigitsOfAThreePartNumber() {
        val number = CarNumberFormatter.formatNumber("a1234bc77")
        assertEquals("A 123 4 BC 77", number)
        val styled = CarNumberFormatter.styleNumber("A 123 BC") as Spanned
        // Collects each StyleSpan's start offset: in "A 123 BC", offsets 2, 3 and 4 are the digits
        // 1, 2 and 3, so each digit carries its own span.
        val bold = styled.getSpans(0, styled.length, StyleSpan::class.java).map { styled.getSpanStart(it) }
        assertEquals(listOf(2, 3, 4), bold)
        assertEquals("X 1", CarNumberFormatter.styleNumber("X 1"))
    }
}
