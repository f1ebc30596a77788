/*
 * Declares the setters a paid cancellation presenter uses: order id, title, price, description,
 * both button labels, and close.
 */
package veltedor

import app.core.mvp.MessageDisplay

interface PaidCancellationView : MessageDisplay {

    fun setOrderId(orderId: Long)

    fun setContinueButtonText(text: String)

    fun close()

    fun setCancelButtonText(text: String)

    fun setPrice(text: String)

    fun setDescription(text: String)

    fun setTitle(text: String)
}
