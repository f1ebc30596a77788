package map.addresspicker

/**
 * What the address picker's bottom sheet shows: nothing while the map moves, the search hint, or
 * the hint with the identified address.
 */
sealed class SheetState {
    object Empty : SheetState()
    class Titled(val title: String) : SheetState()
    class Addressed(val title: String, val addressName: String) : SheetState()
}
