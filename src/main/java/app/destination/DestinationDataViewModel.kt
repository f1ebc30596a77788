/*
 * Holds the destination form's field values and UI flags; DeliveryType tells pick-up apart from
 * drop-off.
 */
package app.destination

data class DestinationDataViewModel(
    val name: String?,
    val address: String?,
    val phone: String?,
    val addressDetails: String?,
    val comment: String?,
    val isCalculation: Boolean,
    val isSwapClicked: Boolean,
    val requiredFieldsAreFilled: Boolean,
    val isDoorToDoor: Boolean
) {
    companion object;

    enum class DeliveryType {
        PICK_UP, DROP_OFF
    }
}
