/*
 * Input panel choices that ChatPanelView.showPanel accepts.
 */
package chat.injection

enum class InputPanelType {
    TEXT_INPUT_PANEL,
    ERROR,
    CHAT_UNAVAILABLE,
    CSAT,
}
