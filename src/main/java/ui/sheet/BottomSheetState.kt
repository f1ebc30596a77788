/*
 * Sealed set of bottom sheet height modes. Equality compares only the subclass and, for
 * FixedPeekState, peekHeight, so the mutable expanded flag is ignored.
 */
package ui.sheet

sealed class BottomSheetState {

    var expanded = false

    class AutoHeightState : BottomSheetState() {

        override fun equals(other: Any?) = other is AutoHeightState

        override fun hashCode() = javaClass.hashCode()

        override fun toString() = "Auto"
    }

    /**
     * For example, two FixedPeekState(300) instances are equal and both hash to 300, whatever
     * their expanded values.
     */
    class FixedPeekState(val peekHeight: Int) : BottomSheetState() {

        override fun equals(other: Any?) = other is FixedPeekState && other.peekHeight == peekHeight

        override fun hashCode() = peekHeight

        override fun toString() = "Fixed $peekHeight"
    }

    class TwoAnchorState : BottomSheetState() {

        override fun equals(other: Any?) = other is TwoAnchorState

        override fun hashCode() = javaClass.hashCode()

        override fun toString() = "TwoAnchor"
    }
}
