package app.history.buttons

/**
 * What a button of a history order card does: call the driver, open help, cancel the order, or
 * pick the order (select mode).
 */
enum class HistoryButtonAction {
    CALL_DRIVER,
    HELP,
    CANCEL,
    SELECT
}
