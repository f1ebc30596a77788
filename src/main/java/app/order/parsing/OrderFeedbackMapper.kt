/*
 * A response mapper that adds no members of its own to ResponseMapper.
 */
package app.order.parsing

import payment.network.ResponseMapper

class OrderFeedbackMapper : ResponseMapper()
