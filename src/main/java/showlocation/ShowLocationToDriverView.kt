package showlocation

import app.resids.MvpView

/**
 * Представление переключателя показа местоположения водителю
 */
interface ShowLocationToDriverView: MvpView {

    /**
     * Displays the given on/off state on the location switch.
     */
    fun setChecked(isChecked: Boolean)
}
