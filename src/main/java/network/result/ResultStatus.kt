/*
 * Two-state result outcome: OK or ERROR.
 */
package network.result

enum class ResultStatus {
    OK,
    ERROR
}
