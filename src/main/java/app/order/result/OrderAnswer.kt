package app.order.result

/**
 * One answer of an order's rating questionnaire: the question's id, the answer type's id and the
 * answer text (OrderRatingParser reads them from the server's rating details).
 */
data class OrderAnswer(
    val answerId: String,
    val typeAnswerId: Int,
    val answer: String
)
