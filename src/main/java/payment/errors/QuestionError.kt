/*
 * Carries question text with a caller-chosen code; equality requires both the code and the text to
 * match.
 */
package payment.errors

class QuestionError(
    val question: String,
    what: ApiErrorCode,
) : PaymentError(what, null) {

    override fun equals(other: Any?): Boolean {
        if (other !is QuestionError) return false
        return other.type == this.type && other.question == question
    }
}
