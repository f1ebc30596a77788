package mapui

/**
 * Carries a null markerViewState, so a when on the state gets no match.
 */
class MarkerViewInfoStub protected constructor() : MarkerViewInfo(null) {
    // Always throws: this stub carries no label
    val label: String
        get() = throw NullPointerException()
}
