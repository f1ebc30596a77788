/*
 * Immutable holder for one destination's form data: five nullable text fields, four flags, an
 * empty companion object and a two-value pick-up/drop-off mode enum.
 */
package app.calberen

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

    enum class DestinationMode {
        PICK_UP,
        DROP_OFF
    }

}
