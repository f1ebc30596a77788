// Stand-in for the push SDK (ru.pelraro.libnotify, not served by Maven Central): the states a received message passes through
// (the tree's StateSwitchValidator holds the moves between them).
package ru.pelraro.libnotify.logic.state;

public enum NotifyLogicStateEnum {
    INITIAL,
    PRE_SHOW,
    WAITING_FOR_CONTENT,
    WAITING_FOR_CONTENT_AND_EVENT,
    NOTIFIED,
    LANDED,
    COMPLETED
}
