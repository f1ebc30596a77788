/*
 * Reports a bad NTP server response as an IOException, optionally keeping the failing property
 * with its expected and actual values.
 */
package com.instacart.truetime

import java.io.IOException
import java.util.Locale

class InvalidNtpServerResponseException : IOException {
    private val property: String
    private val expectedValue: Float
    private val actualValue: Float

    /**
     * Message-only form: property becomes "na" and both values zero.
     */
    constructor(detailMessage: String) : super(detailMessage) {
        property = "na"
        expectedValue = 0.0f
        actualValue = 0.0f
    }

    constructor(message: String, property: String, actualValue: Float, expectedValue: Float)
            : super(String.format(Locale.getDefault(), message, property, actualValue, expectedValue)) {
        this.property = property
        this.actualValue = actualValue
        this.expectedValue = expectedValue
    }
}
