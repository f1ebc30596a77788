/*
 * Two-state outcome, used as the status of parsed responses.
 */
package result

enum class ResultStatus {
    OK,
    ERROR
}
