/*
 * A payment error that carries question text. Two instances are equal when both the code and the
 * question match.
 */
package app.order.error

class QuestionError(
    val question: String,
    what: AuthErrorCode,
) : PaymentError(what, null) {

    override fun equals(other: Any?): Boolean {
        return other is QuestionError &&
            other.errorType == errorType &&
            other.question == question
    }
}
