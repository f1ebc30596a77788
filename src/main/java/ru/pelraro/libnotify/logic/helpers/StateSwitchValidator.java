/*
 * Checks whether the notify logic may move from one NotifyLogicStateEnum state to another. A
 * static table, filled once when the class loads, lists for each target state the states it may be
 * entered from. validateSwitch looks up the target's entry and throws StateInvalidException when
 * the target has no entry or the current state is not among the allowed ones.
 */
package ru.pelraro.libnotify.logic.helpers;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Map;

import ru.pelraro.libnotify.logic.state.NotifyLogicStateEnum;

public final class StateSwitchValidator {

    // target state -> states it may be entered from
    private static Map<NotifyLogicStateEnum, EnumSet<NotifyLogicStateEnum>> transitions = new EnumMap<>(NotifyLogicStateEnum.class);

    static {
        // For example, NOTIFIED to INITIAL passes, while LANDED to INITIAL throws, because only
        // NOTIFIED leads to INITIAL.
        transitions.put(NotifyLogicStateEnum.INITIAL,
                EnumSet.of(NotifyLogicStateEnum.NOTIFIED));
        transitions.put(NotifyLogicStateEnum.PRE_SHOW,
                EnumSet.of(NotifyLogicStateEnum.INITIAL));
        transitions.put(NotifyLogicStateEnum.WAITING_FOR_CONTENT,
                EnumSet.of(NotifyLogicStateEnum.INITIAL));
        transitions.put(NotifyLogicStateEnum.WAITING_FOR_CONTENT_AND_EVENT,
                EnumSet.of(NotifyLogicStateEnum.INITIAL, NotifyLogicStateEnum.LANDED));
        transitions.put(NotifyLogicStateEnum.NOTIFIED,
                EnumSet.of(
                        NotifyLogicStateEnum.WAITING_FOR_CONTENT,
                        NotifyLogicStateEnum.PRE_SHOW,
                        NotifyLogicStateEnum.LANDED));
        transitions.put(NotifyLogicStateEnum.LANDED,
                EnumSet.of(
                        NotifyLogicStateEnum.PRE_SHOW,
                        NotifyLogicStateEnum.NOTIFIED,
                        NotifyLogicStateEnum.WAITING_FOR_CONTENT_AND_EVENT));
        // COMPLETED may be entered from every state, COMPLETED included.
        transitions.put(NotifyLogicStateEnum.COMPLETED,
                EnumSet.allOf(NotifyLogicStateEnum.class));
    }

    /**
     * A null fromState skips every check, so the first state is accepted whatever it is. A null
     * toState finds no entry, because EnumMap.get returns null for it, and so it gets the "Not
     * found" exception.
     */
    public static void validateSwitch(NotifyLogicStateEnum fromState, NotifyLogicStateEnum toState) throws StateInvalidException {
        if (fromState == null) {
            return;
        }
        EnumSet<NotifyLogicStateEnum> prev = transitions.get(toState);
        if (prev == null) {
            throw new StateInvalidException(String.format(Locale.US, "Not found state %s in rules", toState));
        }
        if (!prev.contains(fromState)) {
            throw new StateInvalidException(String.format(Locale.US, "Invalid state switching from %s to %s", fromState, toState));
        }
    }

    public static final class StateInvalidException extends Exception {
        StateInvalidException(String message) {
            super(message);
        }
    }

}
