/*
 * One answer to a rating question, with its id and type.
 */
package rating.entity

data class RatingQuestionAnswer(val questionId: String, val questionType: Int, val answer: String)
